#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, and links the resources of
# the app, Capacitor ($1, its src/main) and the AARs into one resource apk for Robolectric.
set -euo pipefail
cap=$1
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res -S "$cap/res")
pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d\" -f2)")
  if [ -d "$d/res" ]; then
    # Debian's aapt refuses <id name=.../> in values.
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$cap/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package com.getcapacitor.android --extra-packages "$extra" -F $t/resources.apk
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
PROPS
