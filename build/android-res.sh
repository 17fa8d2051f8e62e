#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes.jar go on the class paths),
# mends in the unpacked copies what Debian's aapt v1 rejects, and runs aapt: the R classes of the
# app and of each library, and target/resources.ap_ (resources and assets) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r
res=()
packages=()
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
