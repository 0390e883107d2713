/*
 * Keeps the app catalogue parsed from the "newAppInfo" preference string, the user's chosen
 * ("zdy") apps, and a per-role list of recently used apps. The constructor parses the stored JSON
 * once into fileGroups, a flattened allFunctions list (each group becomes a heading entry followed
 * by its apps) and customFunctions. It then marks each catalogue entry whose ai_id matches a
 * chosen app as selected and stores that catalogue index in the chosen app. saveCustomFunctions
 * rewrites only the "zdy" key of the stored JSON, while the two getXFromPrefs methods reparse the
 * stored string into new lists on every call. Recent apps are kept under a role-specific key and
 * reordered and trimmed by addUsedFunction.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import app.util.json.JsonParser;
import app.core.util.PrefsHelper;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.FunctionGroupListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionRepository {
    /**
     * Flattened catalogue holding, for each group, one heading entry followed by that group's
     * apps; the indices in this list are what mPosition values refer to.
     */
    private List<FunctionBean> allFunctions = new ArrayList<>();
    private List<FunctionGroupBean> fileGroups = new ArrayList<>();
    /**
     * The user's chosen apps, taken from every "zdy" group; saveCustomFunctions replaces the
     * contents and getDefaultFunctions may append to it.
     */
    private List<FunctionBean> customFunctions = new ArrayList<FunctionBean>();
    private SharePreferenceUtils prefs;
    /**
     * Prefix of the recent-apps key: the full key is this prefix, an underscore and the ROLE_ID
     * preference, e.g. "usedfunctionlist_3" for role 3, so each role keeps its own list.
     */
    public static String usedFunctionKeyPrefix = "usedfunctionlist";
    public FunctionRepository(){
        // prefs is assigned inside loadAppInfo, so every other method that reads prefs depends on
        // this call having run first.
        loadAppInfo();
    }
    private void loadAppInfo(){
        prefs = new SharePreferenceUtils(BaseApplication.getInstance());
        String newAppInfo = prefs.getString("newAppInfo", "");//全部的应用
        // When parsing yields null, all three lists stay empty and the selection pass is skipped.
        FunctionGroupListBean functionGroupListBean = JsonParser.fromJson(newAppInfo, FunctionGroupListBean.class);
        if (functionGroupListBean != null) {
            List<FunctionGroupBean> file = functionGroupListBean.getFile();
            List<FunctionGroupBean> zdy = functionGroupListBean.getZdy();
            if(zdy!=null){
                for(FunctionGroupBean groupBean : zdy){
                    // Apps from every custom group are merged into one flat list, and the group
                    // entries themselves are dropped.
                    customFunctions.addAll(groupBean.getSds_coded());
                }
            }
            if(file!= null){//有内容才进行处理
                fileGroups.addAll(file);
                for(FunctionGroupBean groupBean : file){
                    // Synthetic heading entry built from the group's name and ag_id, with the
                    // extra true and 1 arguments; the edit screen later finds headings by matching
                    // this id against ag_id.
                    FunctionBean item = new FunctionBean(groupBean.getAg_name(),groupBean.getAg_id(),true,1);
                    allFunctions.add(item);
                    allFunctions.addAll(groupBean.getSds_coded());
                }
            }
            //将已经比对设置选中和记录所在列表的位置,将定义的应用结合定义的应用遍历改变状态
            for(int i = 0,size=allFunctions.size(); i < size; i++){
                for(int j = 0; j < customFunctions.size(); j++){
                    if(allFunctions.get(i).getAi_id()==customFunctions.get(j).getAi_id())
                    {
                        allFunctions.get(i).setSelected(true);
                        customFunctions.get(j).setmPosition(i);
                    }
                }

            }
        }
    }

    /**
     * 保存自定义应用功能
     */
    public void saveCustomFunctions(List<FunctionBean> list) {
        // A null list is ignored entirely: nothing is written and customFunctions is left
        // unchanged.
        if (list != null) {
            try {
                // The stored JSON is parsed first so its other keys, such as "file", are kept. If
                // it is not valid JSON, the exception is printed and nothing is written, but the
                // in-memory list below is still replaced.
                String newAppInfo = prefs.getString("newAppInfo", "");
                JSONObject obj = new JSONObject(newAppInfo);
                String zdystr = JsonParser.toJson(list);
                // Stored as one "zdy" group holding the apps, the form loadAppInfo reads back.
                obj.put("zdy", new JSONArray().put(new JSONObject().put("sds_code", "zdy").put("sds_coded", new JSONArray(zdystr))));
                prefs.put("newAppInfo", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            customFunctions.clear();
            customFunctions.addAll(list);
        }
    }

    /**
     * Serializes the whole list and overwrites the current role's key; addUsedFunction calls this
     * after it has reordered and trimmed the list.
     */
    public void saveUsedFunctions(List<FunctionBean> usedFunctions) {
        String usedFunctionListJson = JsonParser.toJson(usedFunctions);
        String roleId = prefs.getString("ROLE_ID", "");
        PrefsHelper.putString(BaseApplication.getInstance(),
                usedFunctionKeyPrefix + "_" + roleId,
                usedFunctionListJson);
    }
    /**
     * Reparses the stored string on each call, independent of the state loaded by the constructor,
     * so it reflects saves made since then; it returns an empty list rather than null when nothing
     * parses.
     */
    public List<FunctionGroupBean> getFileGroupsFromPrefs(){
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        List<FunctionGroupBean> fileGroups = new ArrayList<>();
        String newAppInfo = preferenceUtils.getString("newAppInfo", "");//全部的应用
        FunctionGroupListBean functionGroupListBean = JsonParser.fromJson(newAppInfo, FunctionGroupListBean.class);
        if (functionGroupListBean != null) {
            List<FunctionGroupBean> file = functionGroupListBean.getFile();
            if(file != null){
                fileGroups.addAll(file);
            }
        }
        return fileGroups;
    }
    /**
     * Builds the same heading-plus-apps flattening as loadAppInfo, but into a new list and without
     * the selection pass, so these entries carry no selection marking from this class.
     */
    public List<FunctionBean> getAllFunctionsFromPrefs(){
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        List<FunctionBean> allFunctions = new ArrayList<>();
        String newAppInfo = preferenceUtils.getString("newAppInfo", "");//全部的应用
        FunctionGroupListBean functionGroupListBean = JsonParser.fromJson(newAppInfo, FunctionGroupListBean.class);
        if (functionGroupListBean != null) {
            List<FunctionGroupBean> file = functionGroupListBean.getFile();
            if(file != null){
                List<FunctionBean> allFunctionTemp = new ArrayList<FunctionBean>();
                for(FunctionGroupBean groupBean : file){
                    FunctionBean item = new FunctionBean(groupBean.getAg_name(),groupBean.getAg_id(),true,1);
                    allFunctionTemp.add(item);
                    allFunctionTemp.addAll(groupBean.getSds_coded());
                }
                allFunctions.addAll(allFunctionTemp);
            }
        }
        return allFunctions;
    }
    /**
     * Returns the live list filled by the constructor, not a copy.
     */
    public List<FunctionGroupBean> getFileGroups(){
        return fileGroups;
    }
    /**
     * 获取最近使用的应用
     */
    public List<FunctionBean> loadUsedFunctions() {
        // Reads the same role-specific key that saveUsedFunctions writes; callers should expect
        // null when nothing has been saved, as addUsedFunction does.
        String roleId = prefs.getString("ROLE_ID", "");
        String usedFunctionListJson = PrefsHelper.getString(BaseApplication.getInstance(), usedFunctionKeyPrefix + "_" + roleId);
        // The anonymous TypeToken subclass keeps the generic List<FunctionBean> type for Gson's
        // deserialization.
        TypeToken<List<FunctionBean>> token = new TypeToken<List<FunctionBean>>() {
        };
        List<FunctionBean> list = JsonParser.fromJsonType(usedFunctionListJson, token);
        return list;
    }

    //默认的应用
    public List<FunctionBean> getDefaultFunctions() {
        // Only when the releaseType string resource is "2" are six fixed entries (ids 76, 72, 94,
        // 95, 102 and 1001) appended to customFunctions; otherwise the list is returned as loaded.
        // The entries are appended on every such call without a duplicate check.
        if ("2".equals(BaseApplication.getInstance().getString(R.string.releaseType))) {

            if (customFunctions == null) {
                customFunctions = new ArrayList<FunctionBean>();
            }

            FunctionBean functionBean4 = new FunctionBean();
            functionBean4.setRsa_enable(true);
            functionBean4.setRas_enable(true);
            functionBean4.setAi_name("证件照采集");
            functionBean4.setAi_id(76);
            customFunctions.add(functionBean4);

            FunctionBean functionBean6 = new FunctionBean();
            functionBean6.setRsa_enable(true);
            functionBean6.setRas_enable(true);
            functionBean6.setAi_name("在线考试");
            functionBean6.setAi_id(72);
            customFunctions.add(functionBean6);

            FunctionBean FunctionFourBean = new FunctionBean();
            FunctionFourBean.setRsa_enable(true);
            FunctionFourBean.setRas_enable(true);
            FunctionFourBean.setAi_name("日常练习");
            FunctionFourBean.setAi_id(94);
            customFunctions.add(FunctionFourBean);

            FunctionBean FunctionFivesyasBean = new FunctionBean();
            FunctionFivesyasBean.setRsa_enable(true);
            FunctionFivesyasBean.setRas_enable(true);
            FunctionFivesyasBean.setAi_name("发起测试");
            FunctionFivesyasBean.setAi_id(95);
            customFunctions.add(FunctionFivesyasBean);

            FunctionBean FunctionSysTemc = new FunctionBean();
            FunctionSysTemc.setRsa_enable(true);
            FunctionSysTemc.setRas_enable(true);
            FunctionSysTemc.setAi_name("会议纪要");
            FunctionSysTemc.setAi_id(102);
            customFunctions.add(FunctionSysTemc);

            FunctionBean FunctionSysTemspw = new FunctionBean();
            FunctionSysTemspw.setRsa_enable(true);
            FunctionSysTemspw.setRas_enable(true);
            FunctionSysTemspw.setAi_name("测试webview");
            FunctionSysTemspw.setAi_id(1001);
            // Only this entry gets an ai_describr value. Its id, 1001, is above 999, so the
            // adapters load its icon through getNewicon rather than the bundled icon map.
            FunctionSysTemspw.setAi_describr("http://report.example/dailyRecord?isWx=true");
            customFunctions.add(FunctionSysTemspw);

        }
        return customFunctions;
    }

    //将收藏的应用添加到最近使用中
    public List<FunctionBean> addUsedFunction(FunctionBean functionBean) {
        // Moves or inserts the app at the front. The first stored entry with the same ai_id is
        // removed, then the bean goes to index 0, and the list is trimmed only when nothing was
        // removed. E.g. 4 stored apps plus a new id gives 5, so the last is dropped to get back to
        // 4; a repeated id keeps the size unchanged.
        List<FunctionBean> bList = loadUsedFunctions();
        boolean flag = false;
        if (bList != null) {
            for (int i = 0; i < bList.size(); i++) {
                if (functionBean.getAi_id() == bList.get(i).getAi_id()) {
                    bList.remove(i);
                    flag = true;
                    break;
                }
            }
        } else {
            bList = new ArrayList<FunctionBean>();
        }
        bList.add(0, functionBean);
        if (!flag && bList.size() > 4) {
            bList.remove(bList.size() - 1);
        }
        saveUsedFunctions(bList);
        return bList;
    }

    /**
     * Live list built by the constructor, with the selection flags already set.
     */
    public List<FunctionBean> getAllFunctionList(){
        return allFunctions;
    }
}
