#!/usr/bin/env bash
# Stands in for the app's servers during runs and tests: starts Debian's prosody (stubs/xmpp, 127.0.0.1:5222)
# and the web back-end stand-in (stubs/api, 127.0.0.1:${CHAT_API_PORT:-8089}), waits until both answer,
# (env STUB_HOST picks another loopback address, e.g. 127.0.0.2, so that two runs can share the machine)
# runs the given command, stops both by their pids and exits with the command's exit code.
# Usage: bash stubs/run-with-servers.sh CMD ARGS...
[ $# -gt 0 ] || { echo "usage: $0 CMD ARGS..." >&2; exit 2; }
STUBS="$(cd "$(dirname "$0")" && pwd)"
API_PORT="${CHAT_API_PORT:-8089}"
export STUB_HOST="${STUB_HOST:-127.0.0.1}"
command -v prosody >/dev/null || { echo "run-with-servers: prosody is not installed (apt-get install -y prosody)" >&2; exit 1; }

# Refuse a busy port rather than talk to another server.
for port in 5222 "$API_PORT"; do
    if (exec 3<>"/dev/tcp/$STUB_HOST/$port") 2>/dev/null; then
        echo "run-with-servers: port $port on $STUB_HOST is already in use (another server?); stop it first" >&2
        exit 1
    fi
done

XMPP_DATA="$(mktemp -d)"
export XMPP_DATA
PROSODY_PID= API_PID=
cleanup() {
    for pid in $PROSODY_PID $API_PID; do kill "$pid" 2>/dev/null; done
    for pid in $PROSODY_PID $API_PID; do wait "$pid" 2>/dev/null; done
    rm -rf "$XMPP_DATA"
}
trap cleanup EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

prosody -F --config "$STUBS/xmpp/prosody.cfg.lua" >"$XMPP_DATA/prosody.log" 2>&1 &
PROSODY_PID=$!
python3 "$STUBS/api/server.py" "$API_PORT" &
API_PID=$!

# wait_for NAME PID CHECK: runs the python CHECK until it exits 0, up to ~30 s.
wait_for() {
    local name=$1 pid=$2 check=$3 end=$((SECONDS + 30))
    until python3 -c "$check" 2>/dev/null; do
        if ! kill -0 "$pid" 2>/dev/null || [ $SECONDS -ge $end ]; then
            echo "run-with-servers: $name did not come up within 30 s" >&2
            [ "$name" = prosody ] && tail -n 20 "$XMPP_DATA/prosody.log" >&2
            exit 1
        fi
        sleep 0.3
    done
}

wait_for prosody "$PROSODY_PID" "
import socket, time
s = socket.create_connection(('$STUB_HOST', 5222), timeout=2)
s.sendall(b\"<?xml version='1.0'?><stream:stream to='3dchat' version='1.0' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>\")
got, end = b'', time.time() + 2
while not (b\"from='3dchat'\" in got and b'SCRAM-SHA-1' in got) and time.time() < end:
    got += s.recv(4096) or b''
assert b\"from='3dchat'\" in got and b'SCRAM-SHA-1' in got
"
wait_for api "$API_PID" "
import json, urllib.request, urllib.error
req = urllib.request.Request('http://$STUB_HOST:$API_PORT/api/payment/get_plans', b'{}', {'Content-Type': 'application/json'})
try:
    json.load(urllib.request.urlopen(req, timeout=2))
except urllib.error.HTTPError as e:
    json.load(e)
"

"$@"
rc=$?
exit $rc
