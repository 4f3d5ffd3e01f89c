#!/bin/bash
# Unpacks the AARs that Maven fetched (target/aars) and packages the resources with Debian's aapt:
# library classes go to target/classes (test-monitor's to target/test-libs), library R classes to
# target/generated-sources/aapt, the packaged resources to target/resources.ap_ (read by Robolectric).
# The app's own R.java is kept: build/public_ids.py pins each app resource to the id R.java holds.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar-x" "$T/app-res" "$T/aapt-r" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-libs" "$T/aapt-r"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -qq -o "$aar" -d "$dir"
    dest="$T/classes"; [[ $name == test-* ]] && dest="$T/test-libs"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$dest" 
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" ; done
    [[ $name == test-* ]] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # support-* bring classes only; their resources stand in androidx under the same names.
    if [[ $name != support-* && -d "$dir/res" ]]; then
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
    fi
done
cp -r src/main/res "$T/app-res"
swap=$(python3 build/public_ids.py src/main/java/play/team/khelaghor/khelolegend/R.java "$T/app-res")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^play\.team\.khelaghor\.khelolegend$' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/app-res" "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/aapt-r" -F "$T/resources.ap_" --extra-packages "$extra"
[ -n "$swap" ] && python3 build/swap_types.py "$T/resources.ap_" "$T/aapt-r" $swap
# R.java of the app package is the project's own: only the libraries' R classes are compiled.
python3 build/library_r.py "$T/aapt-r" "$T/aar-x" "$T/generated-sources/aapt" src/main/java/play/team/khelaghor/khelolegend/R.java \
    "$T/app-res/values/public.xml"
