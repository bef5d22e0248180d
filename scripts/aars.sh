#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes (classes.jar and libs/*.jar)
# into target/classes, so that they are on the compile and test class paths, then compiles
# src/main/res with the AARs' res/ through Debian's aapt:
# R.java for the app and for every library package that has resources, and the resource APK
# that Robolectric reads (target/resources.ap_). Argument: framework-res.apk.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=${AAPT_OUT:-target}
res=() packages=()
mkdir -p target/aars
mkdir -p target/classes
for f in target/aar-files/*.aar; do
  dir=target/aars/$(basename "$f" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
  fi
done
rm -rf target/classes/META-INF
for aar in target/aars/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
