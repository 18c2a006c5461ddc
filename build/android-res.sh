#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes; those of the test-only AARs in target/test-aars into target/test-classes), makes R from src/main/res and each AAR's res with Debian's aapt, packs the
# resources into target/resources.ap_ and writes the test_config.properties that Robolectric reads.
set -e
t=$1/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res="-S src/main/res"
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
done
for f in "$t"/test-aars/*.aar; do
  unzip -p "$f" classes.jar > "$t/test-aar.jar"
  unzip -qo "$t/test-aar.jar" -d "$t/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition \
  -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanrolix.familyeducation\n' \
  "$t/resources.ap_" "$1/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
