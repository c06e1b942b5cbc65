/*
 * Fills the role section of an order detail view from a RoleDetail, turning buttons and rows on
 * according to the role, the seller flag, the mode and the order identity. With no RoleDetail it
 * at most offers a create-role button and returns. Otherwise it shows the name and optional camp,
 * profession, talent and server lines, then contact rows gated by the player's authFlag, then the
 * buyer message. It only makes views visible or sets text and never hides anything, so it expects
 * a freshly inflated view.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.roots.FragmentRoot;

public class RoleInfoBinder
{
	public static void bindRoleInfo(FragmentRoot fgt, View view, GameCategory role, RoleDetail roleDetail, boolean seller, int mode, Order.OrderIdentity orderIdentity)
	{
		TextView tv = (TextView) view.findViewById(R.id.order_detail_role);
		Button btn = (Button) view.findViewById(R.id.modify_role_info_btn);
		// Without a role detail, only a non-seller in mode 0 with a known category gets the
		// button, wired to role creation. Nothing else is bound.
		if (roleDetail == null)
		{
			if (!seller)
			{
				if (role != null && mode == 0)
				{
		            btn.setText("");
		            btn.setVisibility(View.VISIBLE);
		            btn.setOnClickListener(new OpenRoleDetailListener(fgt, role));
				}
			}
			return;
		}
		else if (!seller && mode == 0)
		{
			// A non-seller in mode 0 with an existing role gets the same button, which now leads
			// to default-role selection.
			btn.setText("");
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new SetDefaultRoleListener(fgt, roleDetail));
		}
		
		tv.setText(roleDetail.roleName);
        // Only sellers get the copy-name button.
        if (seller)
		{
        	Button copyNameBtn = (Button) view.findViewById(R.id.copy_role_name_btn);
        	copyNameBtn.setVisibility(View.VISIBLE);
        	copyNameBtn.setOnClickListener(new CopyRoleNameListener(fgt, roleDetail));
		}

		if (roleDetail.game.compareTo("") == 0)
        {
			Button lookRoleBtn = (Button) view.findViewById(R.id.look_role_info_btn);
			lookRoleBtn.setVisibility(View.VISIBLE);
			lookRoleBtn.setOnClickListener(new OpenArmoryListener(roleDetail, fgt));
        }
		
        // The camp row appears only when GameDataManager knows the game and its settings report
        // isZhenYing.
        GameSettings gameSettings = GameDataManager.getInstance().findGame(roleDetail.game);
		if (gameSettings != null && gameSettings.isZhenYing())
        {
			LinearLayout zhenYingLayout = (LinearLayout) view.findViewById(R.id.buyer_zhenying_ll);
        	((TextView) zhenYingLayout.findViewById(R.id.order_detail_role_zhenying)).setText(roleDetail.camp);
        	zhenYingLayout.setVisibility(View.VISIBLE);
        }

		// 显示职业，天赋点数
        if (!roleDetail.profession.isEmpty())
        {
        	((LinearLayout) view.findViewById(R.id.buyer_zhiye_ll)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.order_detail_role_zhiye)).setText(roleDetail.profession);
        }
        if (!roleDetail.talent.isEmpty())
        {
        	((LinearLayout) view.findViewById(R.id.buyer_tianfu_ll)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.order_detail_role_tianfu)).setText(roleDetail.talent);
        }

    	((TextView) view.findViewById(R.id.order_detail_server_region_game)).setText(RoleHelper.formatRole(roleDetail));

    	// isFuTing holds only when the player has duanwei info whose authFlag is exactly 1.
    	PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();
    	boolean isFuTing = playerInfo.duanwei != null && playerInfo.duanwei.authFlag ==1;
        // Contact rows need that flag and an order that is not a personal-deal subcontract.
        if (isFuTing && orderIdentity != Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal)
        {
    		// Phone row, call and SMS buttons show only for sellers with a non-empty ext6. Mode 3
    		// and mode 100 suppress them.
    		if (seller && roleDetail.ext6.length() > 0 && (mode != 3 && mode != 100))
            {
                ((LinearLayout) view.findViewById(R.id.buyer_phone_ll)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.order_detail_buyer_phone_tv)).setText(roleDetail.ext6);
                if (seller)
        		{
                	Button btnCallPhone = (Button) view.findViewById(R.id.call_phone_btn);
                	btnCallPhone.setVisibility(View.VISIBLE);
                	btnCallPhone.setOnClickListener(new CallPhoneListener(fgt, roleDetail));
                	Button sendSmsBtn = (Button) view.findViewById(R.id.send_sms_btn);
                	sendSmsBtn.setVisibility(View.VISIBLE);
                	sendSmsBtn.setOnClickListener(new SendRoleSmsListener(fgt, roleDetail));
        		}            		
            }
            
    		// The QQ row has no seller check, unlike the phone row, but is still suppressed in
    		// modes 3 and 100.
    		if (roleDetail.ext7.length() > 0 && (mode != 3 && mode != 100))
            {
                ((LinearLayout) view.findViewById(R.id.buyer_qq_ll)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.order_detail_buyer_qq_tv)).setText(roleDetail.ext7);
            }
        }
        
        // The ext8 buyer message shows whatever the flags or mode.
        if (roleDetail.ext8.length() > 0)
        {
        	((LinearLayout) view.findViewById(R.id.buyer_msg_ll)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.buyer_msg)).setText(roleDetail.ext8);
        }
        
	}
}
