# generates the part's layouts: just the views the code looks up or binds
import os
T={'TV':'TextView','IV':'ImageView','ET':'EditText','BT':'Button','LL':'LinearLayout','RL':'RelativeLayout','FL':'FrameLayout',
   'LV':'ListView','RV':'android.support.v7.widget.RecyclerView','RB':'RatingBar','RG':'RadioGroup','V':'View',
   'WLL':'com.valnorix.cplusschool.widget.WarpLinearLayout','LVS':'com.valnorix.cplusschool.widget.ListViewInScrollView',
   'PULL':'com.ab.view.pullview.AbPullToRefreshView','TWR':'com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout',
   'SW':'com.suke.widget.SwitchButton','DDM':'com.valnorix.cplusschool.widget.DropDownMenu','VP':'android.support.v4.view.ViewPager',
   'MAP':'com.amap.api.maps2d.MapView','ACT':'AutoCompleteTextView'}
GROUPS={'LL','RL','FL','WLL','PULL','TWR','RG'}
def parse(spec):
    # "id:T, id:T(child:T, child:T), ..."
    items=[];i=0;tok=''
    def split(s):
        out=[];depth=0;cur=''
        for ch in s:
            if ch=='(' :depth+=1
            if ch==')' :depth-=1
            if ch==',' and depth==0: out.append(cur.strip());cur=''
            else: cur+=ch
        if cur.strip(): out.append(cur.strip())
        return out
    for part in split(spec):
        if '(' in part:
            head=part[:part.index('(')];body=part[part.index('(')+1:part.rindex(')')]
            items.append((head,parse(body)))
        else: items.append((part,None))
    return items
def render(items,ind):
    out=''
    for head,children in items:
        vid,t=head.split(':')
        tag=T[t]
        w='match_parent'
        h='match_parent' if t in ('PULL','TWR','MAP','VP','FL','DDM') or (children and t in('PULL','TWR')) else 'wrap_content'
        attrs='android:layout_width="%s" android:layout_height="%s"'%(w,h)
        if vid!='_': attrs='android:id="@+id/%s" '%vid+attrs
        if t in('LL','WLL','RG'): attrs+=' android:orientation="vertical"' if t!='WLL' else ''
        if t in('TV','BT','ET','ACT'): attrs+=' android:minHeight="20dp"'
        if t in('LV','RV'): attrs=attrs.replace('layout_height="wrap_content"','layout_height="match_parent"')
        if t=='IV': attrs='android:id="@+id/%s" android:layout_width="40dp" android:layout_height="40dp" android:src="@drawable/p10_placeholder"'%vid
        if t=='V': attrs='android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="1dp"'%vid
        if t=='RB': attrs+=' android:numStars="5" android:stepSize="1"'
        if children is None: out+='%s<%s %s />\n'%(ind,tag,attrs)
        else: out+='%s<%s %s>\n%s%s</%s>\n'%(ind,tag,attrs,render(children,ind+'    '),ind,tag)
    return out
def layout(name,spec,root='LL'):
    body=render(parse(spec),'    ')
    tag=T[root]
    x='<?xml version="1.0" encoding="utf-8"?>\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent" android:layout_height="match_parent"%s>\n%s</%s>\n'%(tag,' android:orientation="vertical"' if root=='LL' else '',body,tag)
    open('src/main/res/layout/%s.xml'%name,'w').write(x)
TITLE='iv_return:IV, tv_title:TV'
L={}
L['convenient_repair_list']=TITLE+', tv_next:TV, ll_manage:LL(tv_unprocess:TV), iv_repair_add:IV, rl_select_state:RL(tv_select_state:TV), abPullToRefreshView:PULL(lv_repair_list:LV), rl_nodata:RL(iv_dis:IV)'
L['convenient_repair_list_item']='tv_repair_type:TV, tv_repair_title:TV, tv_repair_isreplay:TV, tv_repair_state:TV, iv_repair_img:IV, ll_img_list:WLL, tv_repair_content:TV, rl_repair_new_replay:RL(tv_repair_replay_content:TV), tv_repair_new_replay_time:TV, tv_repair_evaluate:TV, tv_repair_delete:TV'
L['convenient_repair_release']=TITLE+', et_repair_content:ET, ll_release_imgleft:LL(iv_repair_addimg:IV), tv_release_type:TV, tv_release_detail_type:TV, et_repair_phone:ET, rl_repair_area:RL(tv_select_area:TV), tv_select_floornum:TV, et_repair_detail_address:ET, mappoit:IV, rl_send_msg:RL(switch_button:SW), ll_time_range:LL(tv_time_range:TV), ll_remark:LL(tv_remark:TV), et_time_remarks:ET, tv_release_confirm:TV'
L['convenient_repair_detail']=TITLE+', tv_repair_title:TV, tv_repair_time:TV, tv_repair_address:TV, tv_repair_des:TV, tv_repair_state:TV, rl_time_range:RL(tv_repair_time_range:TV), rl_time_remark:RL(tv_repair_time_remark:TV), ll_img_list:WLL, ll_replay:LL(lv_repair_replay_list:LVS), ll_evaluate:LL(lv_repair_evaluate_list:LVS)'
L['mconvenient_repair_detail']=L['convenient_repair_detail']+', ll_bz_replay:LL(bzcontent:TV)'
L['convenient_repair_detail_replay_list_item']='tv_repair_replay_content:TV, tv_repair_replay_name:TV, tv_repair_replay_time:TV, wll_img_list:WLL'
L['convenient_repair_detail_evaluate_list_item']='rb_repair_evaluate_star:RB, tv_repair_evaluate_fen:TV, tv_repair_evaluate_content:TV, tv_repair_evaluate_name:TV, tv_repair_evaluate_time:TV'
L['convenient_repair_evaluate']=TITLE+', rb_repair_evaluate_star:RB, tv_repair_evaluate_fen:TV, et_repair_suggestion:ET, btn_release_confirm:BT'
L['convenient_repair_time_range_list']=TITLE+', rlv_repair_time_list:RV, tv_time_range_confirm:TV'
L['convenient_repair_time_range_list_item']='tv_time_range:TV'
L['convenient_repair_select_address']='_:TV'
L['gold_keyword_search']=TITLE+', searchButton:TV, macksureButton:TV, map:MAP, listview:RV'
L['gold_word_search_url']='snippet:TV'
L['gold_weizhi_search']='iv_return:IV, keyWord:ACT, searchButton:TV, listview:RV'
L['gold_address_item']='address_title:TV, address_detail:TV'
L['convenient_repair_manager_main']=TITLE+', dropDownMenu:DDM'
L['repair_main_manage_list']='iv_my_repaired:IV, refreshLayout:TWR(rlv_repair_list:RV), rl_nodata:RL(iv_dis:IV)'
L['convenient_repair_range_list']='rlv_type_one:RV, rlv_type_two:RV, rlv_type_three:RV'
L['repair_state_list_item']='text:TV'
L['mmy_repair_list']=TITLE+', tv_gjdsl:TV, tv_cgjdsl:TV, tv_zdsl:TV, tv_byjdsl:TV, tv_bycgjdsl:TV, tv_byzdsl:TV, rb_repair_evaluate_star:RB, tv_score:TV, rg_evaluate:RG, tRefreshLayout:TWR(rlv_replay_list:RV)'
L['mrepair_detail_main']=TITLE+', tv_detail:TV, tv_total_flow:TV, v_line1:V, v_line2:V, fl_mobile_office_tab:FL'
L['mrepair_detail']=TITLE+', rl_state:RL(tv_state:TV), et_content:ET, ll_reply_list:WLL, et_bzcontent:ET, ll_release_imgleft:WLL(iv_add:IV), tv_send:TV, rlv_replay_list:RV'
L['mconvenient_repair_main']=TITLE+', iv_my_repaired:IV, tv_unfinished:TV, tv_finished:TV, cursor:IV, vPager:VP'
L['mrepair_finish_list']='refreshLayout:TWR(rlv_repair_list:RV), rl_nodata:RL(iv_dis:IV)'
L['mrepair_finish_list_item']='iv_change_icon:IV, tv_repair_type:TV, tv_repair_state:TV, tv_repair_number:TV, tv_repair_time:TV, rb_repair_evaluate_star:RB, tv_no_evaluate:TV, tv_repair_title:TV, tv_repair_content:TV, tv_repair_address:TV, tv_repair_phone:TV, ll_time:LL(tv_repair_dateweek:TV), ll_reply:LL(tv_repair_reply_content:TV), ll_img_list:WLL, tv_repair_weixiuperson:TV, tv_repair_jiedan:TV, tv_liuyan:TV, ll_btns:LL(tv_change:TV)'
L['mrepair_reply_list_item']='tv_replay_content:TV, tv_evaluate_name:TV, tv_replay_time:TV, ll_img_list:WLL'
L['mrepair_detail_evaluate_list_item']='ll_evaluate:LL(tv_replay_content:TV, tv_evaluate_name:TV, rb_repair_evaluate_star:RB, tv_reapir_score:TV, tv_replay_time:TV), ll_img_list:WLL'
L['mrepair_time_line_list']='tRefreshLayout:TWR(rv_list:RV)'
L['mrepair_time_line_item']='tvDot:TV, tvAcceptTime:TV, tvAcceptcTime:TV, tvAcceptStation:TV, tvTotalTime:TV, tvCallPhone:TV'
L['head_master_mail_list']=TITLE+', iv_mail_add:IV, mPullRefreshView:PULL(lv_mail_list:LV), rl_nodata:RL(iv_dis:IV)'
L['head_master_mail_list_item']='tv_mail_type:TV, tv_mail_title:TV, tv_mail_content:TV, tv_mail_isreplay:TV, rl_repair_new_replay:RL(tv_replay_content:TV), tv_replay_time:TV'
L['head_master_mail_release']=TITLE+', et_release_title:ET, tv_release_type:TV, et_release_describe:ET, et_release_phone:ET, btn_release_confirm:BT'
L['head_master_mail_detail']=TITLE+', tv_mail_title:TV, tv_mail_type:TV, tv_mail_content:TV, rl_mail_new_replay:RL(tv_mail_replay_content:TV), tv_mail_replay_time:TV'
L['repair_question_list']=TITLE+', tv_next:TV, lv_question_list:LV, rl_nodata:RL(iv_dis:IV)'
L['repair_question_list_item']='tv_question_title:TV, tv_question_des:TV'
for k,v in L.items(): layout(k,v)
print(len(L),'layouts')
