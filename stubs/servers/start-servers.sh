#!/usr/bin/env bash
# Starts the real servers the app talks to, on loopback only: an XMPP server (prosody) for the IM
# chat and a WebDAV server (apache2 + mod_dav) for the cloud disk. Installs them with
# apt-get when missing, writes their run-time config from the files beside this script, creates
# the test accounts, and returns. Running it again while they are up only adds the accounts and
# cloud-disk files added since.
#   XMPP_PORT   (default 34202: AppConfig.serverPort for releaseType 1)
#   WEBDAV_PORT (default 18090: the cloud disk's serverBaseUrl is pointed at 127.0.0.1:<port>)
#   STUB_STATE  (default /var/lib/campus-stubs: data, logs, pid files)
# Stop: bash start-servers.sh stop
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
XMPP_PORT=${XMPP_PORT:-34202}
WEBDAV_PORT=${WEBDAV_PORT:-18090}
STATE=${STUB_STATE:-/var/lib/campus-stubs}
XMPP_DOMAIN=valnorix.valnorix-domain
PSTATE=$STATE/prosody
WSTATE=$STATE/webdav

listening() { # listening PORT
  (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}
wait_port() { # wait_port PORT NAME
  for _ in $(seq 1 50); do listening "$1" && return 0; sleep 0.2; done
  echo "start-servers: $2 did not come up on 127.0.0.1:$1" >&2; return 1
}
as_root() { if [ "$(id -u)" = 0 ]; then "$@"; else sudo -n "$@"; fi; }

if [ "${1:-}" = stop ]; then
  for pid in "$PSTATE/prosody.pid" "$WSTATE/httpd.pid"; do
    if [ -s "$pid" ]; then as_root kill "$(cat "$pid")" 2>/dev/null || true; fi
  done
  exit 0
fi

# 1. packages
need=()
command -v prosody >/dev/null || need+=(prosody)
command -v apache2 >/dev/null || need+=(apache2)
command -v md5sum >/dev/null || need+=(coreutils)
if [ ${#need[@]} -gt 0 ]; then
  as_root apt-get update -qq
  as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends "${need[@]}" >/dev/null
  # Debian starts the packaged services on install; only ours (loopback, own config) are wanted
  as_root service prosody stop >/dev/null 2>&1 || true
  as_root service apache2 stop >/dev/null 2>&1 || true
fi

md5hex() { printf '%s' "$1" | md5sum | cut -d' ' -f1; }
upper() { printf '%s' "$1" | tr '[:lower:]' '[:upper:]'; }
lower() { printf '%s' "$1" | tr '[:upper:]' '[:lower:]'; }

# 2. XMPP (prosody)
if ! listening "$XMPP_PORT"; then
  as_root mkdir -p "$PSTATE/data" "$PSTATE/certs" "$PSTATE/plugins"
  as_root cp "$HERE"/mod_*.lua "$PSTATE/plugins/"
  sed -e "s|@STATE@|$PSTATE|g" -e "s|@PORT@|$XMPP_PORT|g" "$HERE/prosody.cfg.lua.in" | as_root tee "$PSTATE/prosody.cfg.lua" >/dev/null
  as_root chown -R prosody:prosody "$PSTATE"
fi
# accounts: the user and password MsfService.login() derives from chatUser (register is idempotent)
grep -v '^\s*#' "$HERE/accounts.txt" | while read -r school chat; do
  [ -n "${chat:-}" ] || continue
  chat=$(lower "$chat")
  case "$chat" in *_*) user=$chat ;; *) user=$(lower "${school}_$chat") ;; esac
  pass=$(upper "$(md5hex "$(upper "$(md5hex "$(upper "$chat")@valnorix")")")")
  as_root prosodyctl --config "$PSTATE/prosody.cfg.lua" register "$user" "$XMPP_DOMAIN" "$pass" >/dev/null
done
if ! listening "$XMPP_PORT"; then
  # prosodyctl starts the daemon as the prosody user (prosody refuses to run as root)
  as_root prosodyctl --config "$PSTATE/prosody.cfg.lua" start </dev/null >/dev/null 2>&1 || true
  wait_port "$XMPP_PORT" prosody
fi

# 3. WebDAV (apache2 + mod_dav) at /remote.php/webdav/
if ! listening "$WEBDAV_PORT"; then
  as_root mkdir -p "$WSTATE/files" "$WSTATE/empty"
  : | as_root tee "$WSTATE/webdav.htpasswd" >/dev/null
  grep -v '^\s*#' "$HERE/webdav-users.txt" | while read -r u p; do
    [ -n "${p:-}" ] || continue
    printf '%s:%s\n' "$u" "$(openssl passwd -apr1 "$p")" | as_root tee -a "$WSTATE/webdav.htpasswd" >/dev/null
  done
  as_root chown -R www-data:www-data "$WSTATE/files"
  as_root chown www-data "$WSTATE"
  as_root chmod 644 "$WSTATE/webdav.htpasswd"
  as_root apache2 -f "$HERE/httpd.conf" -C "Define STATE $WSTATE" -C "Define PORT $WEBDAV_PORT" -k start
  wait_port "$WEBDAV_PORT" apache2
fi
# the cloud disk's seed files (cp -n leaves the files already there as they are)
as_root cp -rn "$HERE/webdav-files/." "$WSTATE/files/"
as_root chown -R www-data:www-data "$WSTATE/files"
echo "start-servers: XMPP on 127.0.0.1:$XMPP_PORT ($XMPP_DOMAIN), WebDAV on http://127.0.0.1:$WEBDAV_PORT/remote.php/webdav/"
