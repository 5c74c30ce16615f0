#!/usr/bin/env bash
# Run by the Maven build. Unpacks the AARs that Maven copied to target/aars: their classes go to
# target/classes, on the compile and test class paths; their resources and the app's are linked by
# Debian's aapt2 into target/resources.apk, with an R class for each library compiled there too, and
# Robolectric is told to load that file and the manifest.
set -euo pipefail
t=target
rm -rf $t/aar $t/flat $t/r
mkdir -p $t/flat $t/classes $t/test-classes/com/android/tools
overlays=() packages=()
for aar in $t/aars/*.aar; do
  name=$(basename $aar .aar)
  d=$t/aar/$name
  mkdir -p $d && unzip -qo $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  [ -d $d/res ] || continue
  # The framework here is API 29: leave out what only a newer one has.
  rm -rf $d/res/*-v3[0-9]*
  find $d/res -name '*.xml' -exec sed -i '/android:lStar/d' {} +
  aapt2 compile --dir $d/res -o $t/flat/$name.zip
  overlays+=(-R $t/flat/$name.zip)
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R $t/flat/app.zip \
  -o $t/resources.apk --java $t/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R is checked in with its ids.
rm -r $t/r/com/bralerel
javac --release 17 -d $t/classes $(find $t/r -name R.java)
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bralerel.mobile
END
