#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) with the build folder as its argument.
# Unpacks the AARs that Maven copied to aars/, puts their classes into classes/ (the class
# path of the Kotlin compile and of the tests), and links src/main/res with their res/ through
# Debian's aapt: R.java for the app and every library package, and resources.ap_ for Robolectric.
set -e
target=$1
cd "$(dirname "$0")"
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  python3 -m zipfile -e "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then python3 -m zipfile -e "$jar" "$target/classes"; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# What aapt2 accepts and aapt v1 does not: <id name=…/>, a format on android: attributes,
# and @id/ references to ids that no file declares with @+id/.
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
find "$target/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
