#!/usr/bin/env bash
# Unpacks each AAR, puts its classes into the class output (Maven puts no AAR on a class path), and
# makes R for the app, every module and AAR package, and the resource APK Robolectric reads (with
# the app's and the AARs' assets).
# Usage: aapt.sh <folder of AARs> <classes dir> <R source dir> <resources.apk>
set -euo pipefail
aars=$(realpath "$1") classes=$(realpath -m "$2") gen=$3 apk=$4
cd "$(dirname "$0")/.."
# the packages whose R.java the first commit gives stay as they are
given="com.valravia.hubble.sdk com.valravia.kousuan.ocrlib com.xw.repo.vectorcompattextview ru.noties.jlatexmath.android"
packages="com.valravia.kousuan.module_common com.valravia.kousuan.module_exam com.valravia.kousuan.module_game
 com.valravia.kousuan.module_main com.valravia.kousuan.module_mine com.pritabex.module_check com.valravia.camera
 com.valravia.android.base com.valravia.plugins.share"
res=(-S src/main/res)
assets=$(dirname "$apk")/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets"
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        # these two go in relocated (the pom): BRVAH 3.x under com.valravia.library (its 2.x API is a
        # stand-in under com.chad.library), and ARouter jetified
        case "$(basename "$dir")" in
            BaseRecyclerViewAdapterHelper|arouter-api) ;;
            *) for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                   [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
               done ;;
        esac
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$assets"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$(basename "$dir")" = BaseRecyclerViewAdapterHelper ] && package=com.valravia.library
    case " $given " in *" $package "*) ;; *) packages="$packages $package" ;; esac
done
rm -rf "$classes/META-INF/MANIFEST.MF" "$gen" && mkdir -p "$gen"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" -0 tflite --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(echo $packages | tr ' ' ':')" -F "$apk"
