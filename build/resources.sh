#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): links src/main/res and the AARs' res/ with Debian's aapt,
# writes the R classes for the app's packages and for each AAR's package, the linked resource file that Robolectric
# loads, and puts each AAR's classes.jar on the class path (unpacked into target/classes).
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes"
res_args=(-S "$root/src/main/res")
packages=(ch.peldarel.remoapp androidx.media)
for file in "$aar"/*.aar; do
  dir=${file%.aar}
  rm -rf "$dir" && unzip -qo "$file" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/libs" ]; then for jar in "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done; fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" -I "$framework" \
  "${res_args[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# The library's hand-written jp/co/peldarel/dknetlib/R.java is the one it compiles against.
rm -rf "$gen/jp/co/peldarel/dknetlib"
