#!/usr/bin/env bash
# Builds the Android side that Maven does not: puts each AAR's classes into the class output,
# compiles the app's and the AARs' resources with Debian's aapt into one resource APK, writes the
# R classes that the first commit does not hold, and tells Robolectric where the APK is.
# Usage: android-resources.sh TARGET_DIR (Maven's build directory)
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$1
fw=/usr/share/android-framework-res/framework-res.apk
work=$target/android
classes=$target/classes
rdir=$target/generated-sources/r
# R classes generated for these packages (the app's own R.java files are built as they are).
own_packages=com.ixtavio.overseas.ad.cmn.base:com.ixtavio.overseas.ad.biz.third.nv
custom_package=com.ixtavio.overseas.ad.biz.mix

rm -rf "$work" "$rdir"
mkdir -p "$work/aar" "$classes" "$rdir" "$target/test-classes/com/android/tools"

res_args=(-S "$top/src/main/res")
extra=$own_packages
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The first commit's own R.java of a package is built as it is, not a generated twin.
    [ -f "$top/src/main/java/${pkg//.//}/R.java" ] || extra=$extra:$pkg
  fi
done

# Debian's framework-res is API 29 and lacks android:lStar, which androidx.core's resources use.
lstar=$work/lstar
mkdir -p "$lstar/res/values"
cat > "$lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$lstar/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -I "$fw" -F "$lstar/lstar.apk" 2>&1 | { grep -v "^ResourceType W" || true; }

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$fw" -I "$lstar/lstar.apk" \
  -J "$rdir" --custom-package "$custom_package" --extra-packages "$extra" \
  -F "$work/resources.ap_" 2>&1 | { grep -v "^ResourceType W" || true; }

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=$custom_package
PROPS
