#!/usr/bin/env bash
# Abre as AARs copiadas pelo Maven: classes.jar (e libs/*.jar) vão para target/classes
# (as de teste para target/test-classes) e o aapt do Debian gera os R de cada pacote e o
# apk de recursos que o Robolectric carrega (target/resources.apk).
set -euo pipefail
alvo=$1
aar=$alvo/aar
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$alvo/classes" "$alvo/test-classes/com/android/tools" "$alvo/generated-sources/r"
if [ ! -f "$aar/.aberto" ]; then
  for tipo in main test; do
    destino=$alvo/classes; [ $tipo = test ] && destino=$alvo/test-classes
    for f in "$aar/$tipo"/*.aar; do
      nome=$(basename "$f" .aar)
      [ $tipo = test ] && [ -f "$aar/main/$nome.aar" ] && continue
      pasta=$aar/x/$nome
      rm -rf "$pasta"; mkdir -p "$pasta"; unzip -q -o "$f" -d "$pasta"
      for j in "$pasta"/classes.jar "$pasta"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$destino"
      done
      if [ -d "$pasta/res" ]; then
        # O aapt v1 não aceita <id name="x"/>; o framework do Debian (API 29) não tem android:lStar.
        { grep -rl '<id name=' "$pasta/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g'
        { grep -rl 'android:lStar' "$pasta/res" || true; } | xargs -r sed -i -E 's#android:lStar="[^"]*"##g'
        { grep -rl 'lStar' "$pasta/res" || true; } | xargs -r sed -i -E '/<item name="android:lStar"/d; /<attr name="android:lStar"/d; /<attr name="lStar"[^>]*\/>/d'
      fi
    done
  done
  touch "$aar/.aberto"
fi
args=(); pacotes=()
for pasta in "$aar"/x/*; do
  nome=$(basename "$pasta")
  [ -f "$aar/main/$nome.aar" ] || continue
  if [ -d "$pasta/res" ] && [ -n "$(ls -A "$pasta/res")" ]; then args+=(-S "$pasta/res"); fi
  p=$(grep -o 'package="[^"]*"' "$pasta/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pacotes+=("$p")
done
extras=$(printf '%s\n' "${pacotes[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${args[@]}" \
  --extra-packages "$extras" -J "$alvo/generated-sources/r" -F "$alvo/resources.apk"
cat > "$alvo/test-classes/com/android/tools/test_config.properties" <<FIM
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$alvo/resources.apk
android_custom_package=ai.seven.setmesa
FIM
