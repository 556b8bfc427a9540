#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR to target/aar/main/*.aar (compile/runtime scope) and
# target/aar/test/*.aar (test scope). (dependency:unpack-dependencies can't: no 'aar' unarchiver.)
#  0. unzips each AAR to target/aar/{main,test}/<file>/;
#  1. puts the classes of every AAR on the class path (unzipped into target/classes
#     for main AARs, target/test-classes for test-only AARs);
#  2. compiles app + library resources with Debian's aapt (v1) against
#     framework-res.apk into target/android/resources.ap_ and generates R.java for
#     every library package (target/generated-sources/r; com.cymedor's R.java is committed);
#  3. writes com/android/tools/test_config.properties, which tells Robolectric
#     where the manifest and the resource apk are.
set -euo pipefail
BASEDIR=${1:?basedir}
APP_PACKAGE=${2:?app package}
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}
T="$BASEDIR/target"
AAPT=$(command -v aapt || true)
[ -n "$AAPT" ] || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 0. unzip AARs --------------------------------------------------------------------
for kind in main test; do
  for aar in "$T"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    out="${aar%.aar}"
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -qo "$aar" -d "$out" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    fi
  done
done

# --- 1. AAR classes onto the class path -------------------------------------------
stamp="$T/aar/.classes-unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aar" -name classes.jar -newer "$stamp" -print -quit)" ]; then
  mkdir -p "$T/classes" "$T/test-classes"
  for kind in main test; do
    dest="$T/classes"; [ "$kind" = test ] && dest="$T/test-classes"
    for jar in "$T"/aar/$kind/*/classes.jar "$T"/aar/$kind/*/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest"
    done
    # a module-info.class in an output folder would turn it into a named module for javac
    find "$dest" -name module-info.class -delete
  done
  touch "$stamp"
fi

# --- 2. resources -------------------------------------------------------------------
A="$T/android"; GEN="$T/generated-sources/r"
CFG="$T/generated-test-resources/robolectric/com/android/tools"
if [ -f "$A/resources.ap_" ] && [ -f "$CFG/test_config.properties" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/AndroidManifest.xml" "$T"/aar/main/*.aar "$0" \
          -newer "$A/resources.ap_" -print -quit)" ]; then
  echo "android-prepare: resources up to date"; exit 0
fi
rm -rf "$A/res-libs" "$GEN"; mkdir -p "$A/res-libs" "$GEN"
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$T"/aar/main/*/; do
  name=$(basename "$d")
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a library needs its R class at run time only if it has resources (non-empty R.txt)
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  fi
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$A/res-libs/$name"
  # (a) aapt v1 does not know aapt2's <id name="x"/> shorthand: rewrite to <item type="id">.
  # (b) framework-res.apk from Debian is API 29: drop references to newer framework attrs
  #     (android:lStar, API 31, in androidx.core's ColorStateListItem styleable).
  { grep -rlE '<id name=|android:lStar' "$A/res-libs/$name" || true; } | xargs -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d'
  res_args+=(-S "$A/res-libs/$name")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)

# manifest used for tests = app manifest + androidx.activity.ComponentActivity
# (what ui-test-manifest contributes; needed by createComposeRule()).
mkdir -p "$A"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
  "$BASEDIR/src/main/AndroidManifest.xml" > "$A/AndroidManifest.xml"

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$A/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -J "$GEN" -F "$A/resources.ap_"

# the committed src/main/java/com/cymedor/R.java is the app's R class: drop aapt's copy
rm -f "$GEN/${APP_PACKAGE//.//}/R.java"

# android:lStar was dropped above, so R.styleable.ColorStateListItem_android_lStar (read by
# androidx.core's ColorStateListInflaterCompat) does not exist: alias it to the library's own
# app:lStar slot, so that code links and still honours app:lStar (android:lStar is ignored).
grep -rl 'int ColorStateListItem_lStar = ' "$GEN" | xargs -r sed -i -E \
  's/^([[:space:]]*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'

# --- 3. Robolectric configuration ---------------------------------------------------
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prepare: R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | grep -c .) library packages, $(( (${#res_args[@]}) / 2 )) res dirs"
