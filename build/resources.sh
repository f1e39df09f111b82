#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to <target>/aar, puts their classes on
# the class path, and runs Debian's aapt over the app's resources and theirs: R classes and <target>/resources.ap_.
# Usage: build/resources.sh <target dir> <framework-res.apk> [R output dir] [no-apk]
set -e
target=$1 framework=$2 gen=${3:-$1/generated-sources/r}
cd "$(dirname "$0")/.."
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-aar-classes" "$gen"
res=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    case "$name" in monitor-*) out="$target/test-aar-classes" ;; *) out="$target/classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" && rm -rf "$out/META-INF"
    # aapt v1 does not know the <id name="x"/> tag
    [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
apk=(-F "$target/resources.ap_")
[ "${4:-}" = no-apk ] && apk=()
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" "${assets[@]}" "${apk[@]}"
