#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs' classes onto the class path, makes the R
# classes and the resource table (target/resources.ap_) with Debian's aapt, and tells Robolectric where they are.
# Usage: android.sh main|test <build dir> <framework-res.apk>
set -euo pipefail
mode=$1; T=$2; FR=$3
root=$(cd "$(dirname "$0")/.." && pwd)

unpack() {  # $1 = aar, $2 = class folder
  local x="$T/aar-x/$(basename "$1" .aar)"
  rm -rf "$x"; mkdir -p "$x"
  unzip -q -o "$1" -d "$x" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$2" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
    fi
  done
  return 0
}

if [ "$mode" = test ]; then
  for a in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
  done
  mkdir -p "$T/test-classes/com/android/tools" "$T/tmp"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=it.obrotro.gtgseo
PROPS
  exit 0
fi

stamp="$T/resources.ap_"
if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$T/aar/main" -newer "$stamp" | head -1)" ]; then
  exit 0
fi
mkdir -p "$T/classes"
res_dirs=(); pkgs=()
for a in "$T"/aar/main/*.aar; do
  unpack "$a" "$T/classes"
  x="$T/aar-x/$(basename "$a" .aar)"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  if [ -d "$x/res" ]; then
    # aapt v1 can't read these: ids written as <id/>, folders for API 30 and above, and android:lStar.
    find "$x/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_dirs+=(-S "$x/res")
  fi
done

# The app's resources, with its fonts: copies of a font this machine has, under the names the app gives.
app="$T/res-app"; rm -rf "$app"; cp -r "$root/src/main/res" "$app"; mkdir -p "$app/font"
dv=/usr/share/fonts/truetype/dejavu
for f in lato_regular poppins_regular poppins_medium; do cp "$dv/DejaVuSans.ttf" "$app/font/$f.ttf"; done
for f in lato_bold poppins_bold poppins_semibold; do cp "$dv/DejaVuSans-Bold.ttf" "$app/font/$f.ttf"; done

gen="$T/generated-r"; rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$app" "${res_dirs[@]}" \
  -I "$FR" --auto-add-overlay --extra-packages "$extra" -F "$T/resources.ap_.tmp"
# The app's own R is committed (src/main/java/it/obrotro/gtgseo/R.java); public.xml keeps its ids.
rm -f "$gen/it/obrotro/gtgseo/R.java"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$gen" -name R.java)
mv "$T/resources.ap_.tmp" "$T/resources.ap_"
