// Stand-in for Expo core's Record interface, which Expo's splash screen code loads; no registry
// serves Expo's core compiled.
package expo.modules.kotlin.records

interface Record
