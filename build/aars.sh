#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts every AAR's classes on the class path
# (target/classes), merges the assets, and makes R for the app and every library package with aapt.
set -eu
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-x $T/aar-classes $T/classes
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d $T/aar-classes 2>/dev/null || true
    done
    touch "$d/.done"
  fi
done
cp -r $T/aar-classes/. $T/classes/
# assets: the app's own and the libraries' (time4j's data) in one folder
rm -rf $T/merged-assets; mkdir -p $T/merged-assets
for d in $T/aar-x/*/assets; do [ -d "$d" ] && cp -r "$d"/. $T/merged-assets/; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
# resources: design before appcompat
res=(-S src/main/res)
pkgs=()
for d in $(ls -d $T/aar-x/*design* ; ls -d $T/aar-x/* | grep -v design); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # net.time4j.android's R is the given src/main/java/net/time4j/android/R.java (its R.txt is empty)
  [ -n "$p" ] && [ "$p" != net.time4j.android ] && pkgs+=("$p")
done
out=${1:-$T/generated-sources/r}
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F ${2:-$T/resources.ap_} -A $T/merged-assets
