#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt2, writes R.java for the
# app and every AAR package, puts the AARs' classes on the class path and tells Robolectric where
# the linked resources are. Run by Maven in generate-sources, after the AARs are copied.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/flat" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/flat" "$target/generated-sources/r" "$target/classes/com/android/tools"

overlays=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
    overlays+=(-R "$target/flat/$name.zip")
  fi
done
for res in "$base/stubs/res" "$base/src/main/res"; do
  if [ -d "$res" ]; then
    out=$target/flat/$(basename "$(dirname "$res")").zip
    aapt2 compile --dir "$res" -o "$out"
    overlays+=(-R "$out")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -o "$target/resources.apk" -I "$framework" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$target/generated-sources/r" \
  --auto-add-overlay --extra-packages "$extra" "${overlays[@]}"

cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melrerio.saponify
EOF
