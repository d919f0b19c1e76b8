#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes, or
# target/test-classes for test AARs) and generates R for the app and for each AAR's package
# with Debian's aapt, into target/generated-sources/r and target/resources.ap_.
set -e
BASE=$1
T=$2
cd "$T"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf aar/unpacked
res=()
pkgs=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  mkdir -p $out
  for f in aar/$kind/*.aar; do
    [ -f "$f" ] || continue
    d=aar/unpacked/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d $out -x 'META-INF/*'
    done
    if [ $kind = main ]; then
      if [ -d "$d/res" ]; then
        # Debian's aapt knows no <id> tag (newer AARs use it): write it as an id item
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
      fi
      pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
  done
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" -I $FRAMEWORK --extra-packages "$extra" -F resources.ap_
