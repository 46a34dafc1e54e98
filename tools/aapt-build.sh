#!/usr/bin/env bash
# Android build step for Maven: AAR classes on the class path, and aapt resources.
# Called by exec-maven-plugin in generate-sources (see pom.xml), after
# maven-dependency-plugin:build-classpath wrote the paths of every AAR in the dependency
# set (main and test scope, as in the local Maven repository) to target/aars.txt.
#  1. unpacks each AAR to target/aars/<name>/ and extracts its classes.jar and libs/*.jar
#     into target/classes, which is on both the compile and the test class path;
#  2. runs Debian's aapt (v1) over src/main/res + every AAR's res/, generating R.java for the
#     app package and for each library package that has resources (--extra-packages) in
#     target/aapt/gen, and the resource package target/aapt/resources.ap_ that Robolectric
#     loads (named in src/test/resources/com/android/tools/test_config.properties).
# Needs: bash, sed, find, aapt + android-framework-res (apt-get install -y aapt
# android-framework-res), and unzip or the JDK's jar tool.
# Usage: tools/aapt-build.sh [project basedir] [build dir]
set -euo pipefail
BASE=$(cd "${1:-$(dirname "$0")/..}" && pwd)
TARGET=${2:-$BASE/target}
mkdir -p "$TARGET" && TARGET=$(cd "$TARGET" && pwd)
LIST=$TARGET/aars.txt                 # written by maven-dependency-plugin:build-classpath
AARS=$TARGET/aars
OUT=$TARGET/aapt
CLASSES=$TARGET/classes
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MIN_SDK=${MIN_SDK:-21}
TARGET_SDK=${TARGET_SDK:-34}

command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$LIST" ] || { echo "$LIST missing: run through Maven (mvn generate-sources)" >&2; exit 1; }

unzip_to() {  # unzip_to <zip> <dir>: unzip if installed (faster), else the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# ---- 1. unpack AARs; classes -> target/classes
# The set of AARs changed (a version bump, a library added or removed)? Start again, so
# that no stale class or res/ folder of an old version is left behind.
if ! cmp -s "$LIST" "$AARS/.list"; then
  rm -rf "$AARS" "$OUT" "$CLASSES"
fi
mkdir -p "$AARS" "$CLASSES" "$OUT"
DIRS=()
IFS=: read -r -a AAR_FILES < "$LIST" || true
for aar in "${AAR_FILES[@]}"; do
  [ -n "$aar" ] || continue
  # <last group segment>.<artifactId>-<version>, e.g. appcompat.appcompat-1.2.0
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")").$(basename "$aar" .aar)
  dir=$AARS/$name
  DIRS+=("$dir")
  [ -f "$dir/.done" ] && [ -d "$CLASSES/androidx" ] && continue
  rm -rf "$dir"
  unzip_to "$aar" "$dir"
  # aapt v1 rejects a format= on a framework attr inside <declare-styleable>
  # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>); aapt2 ignores it.
  for v in "$dir"/res/values*/*.xml; do
    [ -f "$v" ] || continue
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' "$v"
  done
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$CLASSES"
  done
  touch "$dir/.done"
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
cmp -s "$LIST" "$AARS/.list" || cp "$LIST" "$AARS/.list"

# ---- 2. aapt: app res first (it wins over libraries), then each AAR's res
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for dir in "${DIRS[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  # an R class for the library's package, if it has resources (its R.txt is not empty)
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

# up to date? (nothing in res/, assets/, the manifest or target/aars is newer than the .ap_)
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" \
      "$AARS" ${ASSET_ARGS[1]:+"${ASSET_ARGS[1]}"} -newer "$OUT/resources.ap_" -print -quit)" ]; then
  echo "aapt: resources.ap_ and R.java are up to date"
  exit 0
fi
rm -rf "$OUT/gen" "$OUT/resources.ap_" && mkdir -p "$OUT/gen"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$OUT/gen" \
  -F "$OUT/resources.ap_"
