-- Stands in for the app's XMPP chat server: config for Debian's real prosody
-- (VirtualHost "3dchat", in-band registration, plain TCP on 127.0.0.1:5222).
-- Started by stubs/run-with-servers.sh: prosody -F --config ABS/prosody.cfg.lua, env XMPP_DATA = fresh temp dir.
run_as_root = true
data_path = ENV_XMPP_DATA
certificates = ENV_XMPP_DATA
interfaces = { ENV_STUB_HOST }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "register", "vcard", "disco" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_registration = true
VirtualHost "3dchat"
