#!/usr/bin/env bash
# Startet das Desktop-Programm (Equinox + e4 Workbench) aus target/plugins.
# Vorher bauen: mvn -B install -DskipTests (im Wurzelverzeichnis)
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
PLUGINS="$HERE/target/plugins"
WORK="$HERE/target/work"
OSGI=$(ls "$PLUGINS"/org.eclipse.osgi-*.jar 2>/dev/null | head -1)
if [ -z "$OSGI" ]; then
	echo "Keine Bundles in $PLUGINS: erst 'mvn -B install -DskipTests' ausführen." >&2
	exit 1
fi
mkdir -p "$WORK/configuration" "$WORK/data"

# config.ini aus dem plugins-Ordner erzeugen
BUNDLES=""
for f in "$PLUGINS"/*.jar; do
	case "$(basename "$f")" in
		org.eclipse.osgi-*) continue ;;
		org.apache.felix.scr-*) s="@1:start" ;;
		org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.*) s="@2:start" ;;
		org.eclipse.core.runtime-*) s="@start" ;;
		*) s="" ;;
	esac
	BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$f$s"
done
cat > "$WORK/configuration/config.ini" <<CONF
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.product=de.callaria.support.pr.main.product
eclipse.ignoreApp=false
osgi.noShutdown=false
org.osgi.framework.bootdelegation=javax.xml.*,org.w3c.*,org.xml.*,sun.*,com.sun.*
org.eclipse.equinox.http.jetty.autostart=false
server_host=127.0.0.1
eclipse.e4.inject.javax.warning=false
CONF

cd "$WORK"
exec java -jar "$OSGI" -configuration "$WORK/configuration" -data "$WORK/data" -consoleLog -clearPersistedState "$@"
