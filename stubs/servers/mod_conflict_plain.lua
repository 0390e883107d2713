-- The app's server ends the older session of an account that signs in again elsewhere with a bare
-- <conflict/> stream error; MsfService's CheckConnectionListener (Smack 3.2.1, which keeps the last child
-- of the stream error as its code) tells a kick-out from a lost connection by that word. Prosody's own
-- kick adds a <text/>, so the older session is closed here first, without it.
module:hook("pre-resource-bind", function(event)
	local session = event.session;
	local user = prosody.hosts[session.host].sessions[session.username];
	local resource = event.resource;
	if user and resource and user.sessions[resource] then
		user.sessions[resource]:close({ condition = "conflict" });
	end
end);
