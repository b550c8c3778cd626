#!/usr/bin/env bash
# Startet das Web-Programm (Equinox + Jetty + RAP) aus target/plugins: http://127.0.0.1:PORT/versorgungsprognose
# Vorher bauen: mvn -B install -DskipTests (im Wurzelverzeichnis). PORT (Vorgabe 10081) wählt den Port,
# Argumente gehen an die JVM, z.B. -Dentrypoint=NAME für den Pfad http://127.0.0.1:PORT/NAME
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
PLUGINS="$HERE/target/plugins"
WORK="$HERE/target/work"
PORT="${PORT:-10081}"
OSGI=$(ls "$PLUGINS"/org.eclipse.osgi-*.jar 2>/dev/null | head -1)
if [ -z "$OSGI" ]; then
	echo "Keine Bundles in $PLUGINS: erst 'mvn -B install -DskipTests' ausführen." >&2
	exit 1
fi
mkdir -p "$WORK/configuration" "$WORK/data"

# config.ini aus dem plugins-Ordner erzeugen: alle Bundles gestartet (lazy Bundles bleiben bis zur ersten Klasse im Zustand STARTING)
BUNDLES=""
for f in "$PLUGINS"/*.jar; do
	case "$(basename "$f")" in
		org.eclipse.osgi-*) continue ;;
		org.apache.felix.scr-*) s="@1:start" ;;
		org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
		*) s="@start" ;;
	esac
	BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$f$s"
done
cat > "$WORK/configuration/config.ini" <<CONF
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.ignoreApp=true
osgi.noShutdown=true
org.osgi.service.http.port=$PORT
org.eclipse.equinox.http.jetty.http.host=127.0.0.1
CONF

echo "Versorgungsprognose-Rechner: http://127.0.0.1:$PORT/versorgungsprognose"
cd "$WORK"
exec java "$@" -jar "$OSGI" -configuration "$WORK/configuration" -data "$WORK/data" -consoleLog -clean
