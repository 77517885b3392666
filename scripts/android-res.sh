#!/bin/bash
# Android resources + AAR classes for a Maven build (no Gradle, no Android SDK).
# Run by the pom in generate-sources, after maven-dependency-plugin has copied every AAR to
#   target/aar-files/<groupId>.<artifactId>.aar       (compile/runtime scope)
#   target/aar-files-test/<groupId>.<artifactId>.aar  (test scope, e.g. androidx.test:monitor)
# Steps:
#   0. unzip each AAR into target/aar/<name>/ (and patch its res for aapt v1)
#   1. AAR classes.jar + libs/*.jar -> target/classes (test AARs -> target/test-classes)
#   2. Debian's aapt v1 + framework-res.apk: app res + every AAR's res -> target/resources.ap_,
#      R.java for the app package and for every library package (one run: same ids everywhere)
#   3. javac the R.java files straight into target/classes
#   4. com/android/tools/test_config.properties for Robolectric's binary resources mode
# usage: android-res.sh <basedir> <app package> [more packages that get the app's R, colon-separated]
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
APP_PACKAGE=${2:?app package}
OWN_PACKAGES=${3:-}
T=$BASE/target
CLASSES=$T/classes
TEST_CLASSES=$T/test-classes
AAR_DIR=$T/aar
GEN_R=$T/generated-sources/r
MERGED_ASSETS=$T/merged-assets
STAGED_RES=$T/res-app
APK=$T/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
STAMP=$T/android-res.stamp

command -v "$AAPT" >/dev/null || { echo "android-res: no aapt (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res: no $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }

# aapt v1 resolves @id/x only after an earlier @+id/x (aapt2 collects ids first): declare every
# @+id/ of a res dir up front in values/, so forward references (ConstraintLayout constraints,
# app:startDestination="@id/..." in nav graphs, RadioGroup checkedButton ...) resolve.
declare_ids() { # <res dir>
  local ids declared
  ids=$( { grep -rhoE --include='*.xml' '@\+id/[A-Za-z0-9_.]+' "$1" || true; } | sed 's#@+id/##' | sort -u)
  # minus ids already declared in this res dir's values (a second declaration is an error)
  declared=$( { grep -rhoE --include='*.xml' '<item[^>]*type="id"[^>]*>' "$1" || true; } \
      | sed -n 's#.*name="\([^"]*\)".*#\1#p' | sort -u)
  ids=$(comm -23 <(printf '%s\n' "$ids") <(printf '%s\n' "$declared") | sed '/^$/d')
  [ -n "$ids" ] || return 0
  mkdir -p "$1/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    printf '%s\n' "$ids" | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
  } > "$1/values/aapt1_declared_ids.xml"
}

# ---- 0. unpack new or changed AARs -------------------------------------------------------
mkdir -p "$AAR_DIR"
unpack() { # <aar file> <scope>
  local f=$1 d sum
  d=$AAR_DIR/$(basename "$f" .aar)
  sum="$(md5sum < "$f" | cut -d' ' -f1) $2"
  if [ -d "$d" ] && [ "$(cat "$d/.id" 2>/dev/null)" = "$sum" ]; then return; fi
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; echo "$2" > "$d/.scope"
  # AAR values are written for aapt2; make them digestible for aapt v1:
  #   <id name="x"/>                       -> <item type="id" name="x"/>
  #   <attr format=".." name="android:x"/> -> <attr name="android:x"/>  (no re-definition of framework attrs)
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
    declare_ids "$d/res"   # forward @id/ references in library layouts (material 1.4 has some)
  fi
  # SmartRefreshLayout 2.x is built on the old support library: its classes onto AndroidX
  case $(basename "$d") in io.github.scwang90.*)
    java -cp "$T/kotlin-plugins/asm.jar:$T/kotlin-plugins/asm-commons.jar" "$BASE/scripts/UnshadePlugin.java" \
      "$d/classes.jar" "$d/classes-androidx.jar" \
      android/support/annotation/=androidx/annotation/ \
      android/support/design/widget/AppBarLayout=com/google/android/material/appbar/AppBarLayout \
      android/support/design/widget/CoordinatorLayout=androidx/coordinatorlayout/widget/CoordinatorLayout \
      android/support/v4/content/=androidx/core/content/ \
      android/support/v4/view/ViewPager=androidx/viewpager/widget/ViewPager \
      android/support/v4/view/animation/=androidx/interpolator/view/animation/ \
      android/support/v4/view/=androidx/core/view/ \
      android/support/v4/widget/=androidx/core/widget/ \
      android/support/v7/widget/RecyclerView=androidx/recyclerview/widget/RecyclerView >/dev/null
    mv "$d/classes-androidx.jar" "$d/classes.jar" ;;
  esac
  echo "$sum" > "$d/.id"
  touch "$d"
}
# the pom empties aar-files*/ and copies the AARs afresh on every build: unpack only what changed
# (by checksum), drop what is gone
for f in "$T"/aar-files/*.aar; do [ -f "$f" ] && unpack "$f" main; done
for f in "$T"/aar-files-test/*.aar; do [ -f "$f" ] && unpack "$f" test; done
for d in "$AAR_DIR"/*/; do
  n=$(basename "$d")
  if [ ! -f "$T/aar-files/$n.aar" ] && [ ! -f "$T/aar-files-test/$n.aar" ]; then rm -rf "$d"; fi
done

# ---- up to date? ---------------------------------------------------------------------------
inputs=("$MANIFEST" "$APP_RES" "$AAR_DIR"); [ -d "$APP_ASSETS" ] && inputs+=("$APP_ASSETS")
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -f "$CLASSES/${APP_PACKAGE//.//}/R.class" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-res: up to date"
else
  mkdir -p "$CLASSES" "$TEST_CLASSES"
  rm -rf "$GEN_R" "$MERGED_ASSETS" "$STAGED_RES"
  mkdir -p "$GEN_R" "$MERGED_ASSETS" "$STAGED_RES"

  # ---- app res, staged for aapt v1 ---------------------------------------------------------
  cp -r "$APP_RES"/. "$STAGED_RES"/
  # aapt v1 has no 'navigation' resource type ("invalid resource directory name: ... navigation"):
  # navigation*/X.xml -> xml*/X.xml, @navigation/ -> @xml/ ; R.navigation.X is added to R.java below.
  nav_names=()
  for nd in "$STAGED_RES"/navigation*; do
    [ -d "$nd" ] || continue
    xd=$STAGED_RES/xml${nd#"$STAGED_RES"/navigation}
    mkdir -p "$xd"
    for f in "$nd"/*.xml; do
      [ -f "$f" ] || continue
      n=$(basename "$f" .xml)
      if [ -e "$xd/$n.xml" ]; then echo "android-res: navigation/$n.xml clashes with xml/$n.xml" >&2; exit 1; fi
      mv "$f" "$xd/$n.xml"; nav_names+=("$n")
    done
    rmdir "$nd"
  done
  if [ ${#nav_names[@]} -gt 0 ]; then
    grep -rl --include='*.xml' '@navigation/' "$STAGED_RES" | xargs -r sed -i 's#@navigation/#@xml/#g'
  fi
  declare_ids "$STAGED_RES"

  # ---- 1. classes, res dirs, assets, library packages --------------------------------------
  res_args=(-S "$STAGED_RES")   # first -S wins: app overrides libraries
  extra_pkgs=()
  [ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS"/. "$MERGED_ASSETS"/
  for d in "$AAR_DIR"/*/; do
    d=${d%/}
    if [ "$(cat "$d/.scope")" = test ]; then
      # test AARs: classes only (their META-INF/*.kotlin_module, e.g. androidx.test:monitor 1.8.0's,
      # is too new for kotlinc 1.7 and breaks test-compile with InvalidProtocolBufferException)
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$TEST_CLASSES" -x 'META-INF/*' >/dev/null 2>&1
      done
    else
      # keep META-INF/*.kotlin_module: kotlinc needs them for top-level functions
      # (androidx.navigation.ui.setupWithNavController ...)
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1
      done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then cp -rn "$d/assets"/. "$MERGED_ASSETS"/; fi
    # a library that declares resources (non-empty R.txt) gets its own R class
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra_pkgs+=("$pkg"); fi
    fi
  done
  extra=$(printf '%s\n' "${extra_pkgs[@]}" ${OWN_PACKAGES//:/ } | sort -u | paste -sd: -)
  echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs; R for $APP_PACKAGE and ${#extra_pkgs[@]} library packages"

  # ---- 2. resource APK + R.java ------------------------------------------------------------
  "$AAPT" package -f --auto-add-overlay \
    -M "$MANIFEST" -I "$FRAMEWORK" \
    "${res_args[@]}" -A "$MERGED_ASSETS" \
    -m -J "$GEN_R" ${extra:+--extra-packages "$extra"} \
    -F "$APK"

  # R.navigation.X = id of the staged R.xml.X
  if [ ${#nav_names[@]} -gt 0 ]; then
    APP_R=$GEN_R/${APP_PACKAGE//.//}/R.java
    {
      echo "    public static final class navigation {"
      for n in $(printf '%s\n' "${nav_names[@]}" | sort -u); do
        v=$(awk '/public static final class xml \{/{f=1} f && /^    \}/{f=0} f' "$APP_R" \
            | sed -n "s/.*public static final int $n=\(0x[0-9a-fA-F]*\);.*/\1/p" | head -1)
        [ -n "$v" ] || { echo "android-res: no R.xml.$n in $APP_R" >&2; exit 1; }
        echo "        public static final int $n=$v;"
      done
      echo "    }"
      echo "}"
    } > "$T/r-navigation.txt"
    sed -i '$d' "$APP_R"    # drop R's closing brace, append class navigation + brace
    cat "$T/r-navigation.txt" >> "$APP_R"
  fi

  # ---- 3. compile the R classes (javac is far faster than handing ~45 big R.java to kotlinc) -
  find "$GEN_R" -name R.java > "$T/r-sources.txt"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -implicit:none -d "$CLASSES" @"$T/r-sources.txt"
  touch "$STAMP"
fi

# ---- 4. Robolectric build-system API (read by org.robolectric.internal.DefaultManifestFactory:
#         android_merged_manifest, android_resource_apk, android_custom_package; the other two
#         keys are what AGP writes, unused by Robolectric 4.18.1)
PROPS_DIR=$T/generated-test-resources/com/android/tools
mkdir -p "$PROPS_DIR"
cat > "$PROPS_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$STAGED_RES
android_merged_assets=$MERGED_ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
