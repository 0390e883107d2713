-- XEP-0013 (flexible offline message retrieval) over mod_offline's store, for the app's client: MsfService
-- (Smack 3.2.1 OfflineMessageManager) counts, fetches and then purges the messages kept while the user was
-- away, before it sends its presence. start-servers.sh copies this module into the run-time plugin folder.
local st = require "util.stanza";
local datetime = require "util.datetime";

local xmlns_offline = "http://jabber.org/protocol/offline";
local offline_messages = module:open_store("offline", "archive");

module:add_feature(xmlns_offline);

local function count(username)
	local n = 0;
	local data = offline_messages:find(username);
	if data then
		for _ in data do n = n + 1; end
	end
	return n;
end

-- disco#info on the node: the number of messages kept (OfflineMessageManager.getMessageCount)
module:hook("account-disco-info-node", function(event)
	if event.node ~= xmlns_offline then return; end
	event.exists = true;
	event.reply:tag("identity", { category = "automation", type = "message-list" }):up()
		:tag("feature", { var = xmlns_offline }):up()
		:tag("x", { xmlns = "jabber:x:data", type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):tag("value"):text(xmlns_offline):up():up()
			:tag("field", { var = "number_of_messages" }):tag("value"):text(tostring(count(event.origin.username))):up():up()
		:up();
end);

-- <offline><fetch/></offline> sends the kept messages, each marked with its item node;
-- <offline><purge/></offline> removes them
module:hook("iq/self/" .. xmlns_offline .. ":offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local request = stanza.tags[1];
	if request:get_child("fetch") then
		local data = offline_messages:find(origin.username);
		if data then
			for key, message, when in data do
				message:tag("offline", { xmlns = xmlns_offline }):tag("item", { node = key }):up():up();
				message:tag("delay", { xmlns = "urn:xmpp:delay", from = origin.host, stamp = datetime.datetime(when) }):up();
				origin.send(message);
			end
		end
	end
	if request:get_child("purge") then
		offline_messages:delete(origin.username);
	end
	origin.send(st.reply(stanza));
	return true;
end);
