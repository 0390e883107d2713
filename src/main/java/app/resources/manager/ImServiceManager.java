/*
 * After sign-in, asks the campus server for the user's group rooms and joins each one through
 * XmppManager on a background thread; release stops the joining before the next room.
 */
package app.resources.manager;

import android.app.Service;

import app.chat.JidUtil;
import app.chat.XmppManager;
import app.util.json.JsonParser;

import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import java.util.List;

/** After the chat login: joins the group rooms the campus server lists for the user (getGroupsByPerson). */
public class ImServiceManager {
    public static final String CONFERENCE = "@conference.chat.example";
    private static ImServiceManager instance;
    /**
     * Volatile because release is called on one thread while the joining thread reads the flag.
     */
    private volatile boolean released;

    public static synchronized ImServiceManager getInstance() {
        if (instance == null) {
            instance = new ImServiceManager();
        }
        return instance;
    }

    public void init(final Service service) {
        // Reset here so that a later init after release joins rooms again.
        released = false;
        SharePreferenceUtils prefs = new SharePreferenceUtils(service);
        // The room nickname is JidUtil.getBeforeAt of the stored myJid, read once before the
        // request.
        final String nickname = JidUtil.getBeforeAt(prefs.getString("myJid", ""));
        ServerRequestParams params = new ServerRequestParams("getGroupsByPerson");
        params.put("userid", JidUtil.withDefaultDomain(prefs.getString("chatUser", "")));
        com.ab.http.e.a(service).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(service, false, params) {
            @Override
            public void handleData(String response) {
                GroupListBean list = JsonParser.parse(response, GroupListBean.class);
                // A reply that parses to null, or one with null data, joins nothing.
                if (list == null || list.getData() == null) {
                    return;
                }
                final List<GroupBean> groups = list.getData();
                // joinRoom calls run off the response callback's thread, one room after another; a
                // room whose join has already started finishes even after release.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (GroupBean group : groups) {
                            if (released) {
                                return;
                            }
                            XmppManager.getInstance().joinRoom(group.getROOMJID() + CONFERENCE, group, nickname);
                        }
                    }
                }).start();
            }
        });
    }

    public void release() {
        released = true;
    }
}
