#!/usr/bin/env bash
# Run by Maven in generate-sources: prepare-android.sh <target> <aars.txt> <extra R packages, ':'-separated>
# Unzips each AAR's classes into target/classes, runs aapt over src/main/res and each AAR's res/ for R.java
# (app, library and extra packages) and a resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1 list=$2 extra=$3
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$PWD/src/main/AndroidManifest.xml
gen=$target/generated-sources/r apk=$target/aapt/resources.ap_
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/aapt" "$target/classes" "$target/test-classes/com/android/tools"
res=() pkgs=$extra i=0
mapfile -t aars < <(tr ':' '\n' < "$list")
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d=$target/aar/$((i++))-$(basename "$aar" .aar)   # numbered: two AARs are named runtime-1.1.1.aar
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs:$p ;; esac
  fi
done
aapt package -f -m --auto-add-overlay -I "$framework" -M "$manifest" -S src/main/res "${res[@]}" \
  -J "$gen" -F "$apk" --extra-packages "$pkgs"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$(pkg_of "$manifest")
PROPS
