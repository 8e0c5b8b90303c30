/*
 * Diamond shop dialog. Each of the five buttons zu1 to zu5 maps by index to a dollar-to-diamond
 * entry in ShopConfig and buys it. The purchase is granted at once when GT.DeBug is set and goes
 * through Pay otherwise. A free row lets the player watch videos for diamonds, paying more with
 * each watch of the day as counted by GameData. Every credit is followed by onDiamondChange so the
 * caller can refresh its display.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.configs.ShopConfig;
import lorvinia.game.tools.GT;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.GameData;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamediamshop.json")
public class MenuByDiamondDialog extends Superm3DialogAdapter {

	OnUserDataChangeListener onUserDataChangeListener;

	public MenuByDiamondDialog(OnUserDataChangeListener onUserDataChangeListener) {
		this.onUserDataChangeListener = onUserDataChangeListener;
	}
	
	@Override
	protected void doCreate(PsdGroup group) {
		// image197 is hidden while ads are off.
		if(GameUse.isNoAD()){findActor("image197").setVisible(false);}
		
		// The daily count must be loaded and reset for a new day before the free row reads it.
		GameData.load();
		GameData.updateNewDay();
		initFreeDiamond();
		
		updateFreeDiamond();
		
		setCloseButton("guanbi");//自带关闭按钮效果
		initButtonStyle("guanbi/image27");//透明按钮

		String p[] = new String[]{"zu1","zu2","zu3","zu4","zu5"};
		for (int i = 0; i < p.length; i++) {
			String path = p[i];
			// index and ii are captured so each listener buys its own entry; ShopConfig must hold
			// at least five entries.
			final int index= i;
			final ShopConfig.DollarToDiamond ii = ShopConfig.getDollarToDiamond().get(index);//获取钻石配置
			
			Actor a = findActor(path+"/button");
			initButtonStyle(path+"/button");//同样自带按钮事件
			a.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					doByDiamond(index, ii);//买
				}
			});
		}
	}

	private final void initFreeDiamond() {
		findActor("xzutu/xbutton/xinge13").setTouchable(Touchable.disabled);
		findActor("xzutu/xbutton/xinge14").addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameUse.playVideo(new GameUse.VideoListener() {
					// Ignores a second reward callback for the same video.
					boolean rewarded;
					@Override
					public void onreward() {
						if(rewarded)return;
						rewarded = true;
						// The reward grows with the daily count: first watch 1 diamond, second 2,
						// third 3. At 3 or more nothing is added, but the count still rises.
						if(GameData.getDiamondCount() == 0){
							UserData.diamond(1);
						}else if(GameData.getDiamondCount() == 1){
							UserData.diamond(2);
						}else if(GameData.getDiamondCount() == 2){
							UserData.diamond(3);
						}
						onUserDataChangeListener.onDiamondChange();
						GameData.addDiamondCount();//计算看指定视频得钻石次数
						updateFreeDiamond();
					}
				});
			}
		});
	}
	
	private final void updateFreeDiamond(){
		// Exactly one marker is shown: count 0 shows xxuan1, 1 shows xxuan2, 2 shows xxuan3, and 3
		// or more falls back to xxuan1.
		findActor("xzutu/xxuan1").setVisible(false);
		findActor("xzutu/xxuan2").setVisible(false);
		findActor("xzutu/xxuan3").setVisible(false);
		if(GameData.getDiamondCount() == 0){
			findActor("xzutu/xxuan1").setVisible(true);
		}else if(GameData.getDiamondCount() == 1){
			findActor("xzutu/xxuan2").setVisible(true);
		}else if(GameData.getDiamondCount() == 2){
			findActor("xzutu/xxuan3").setVisible(true);
		}else{
			findActor("xzutu/xxuan1").setVisible(true);
		}
		// The watch button shows only for the first three watches of the day and while a video can
		// play.
		findActor("xzutu/xbutton/xinge14").setVisible(true && (GameData.getDiamondCount()<3) && (GameUse.iscanPlayVideo()));
	}
	
	protected void doByDiamond(final int index,final ShopConfig.DollarToDiamond ii){
		// In debug mode the entry is granted at once with no payment.
		if(GT.DeBug){
			
			GameUse.addMoney(ii.dollar);
				if(GameUse.isNoAD()){
					findActor("image197").setVisible(false);
				}
			UserData.diamond(ii.diamond);//记录获得钻石数
			onUserDataChangeListener.onDiamondChange();//更新钻石界面
			return;
		}else{//实际支付
			// Set before control passes to the payment flow.
			GameUse.setResumeAdOffNextTime();//下次恢复游戏时不开广告
			Pay.pay(index, new Payable.PayResultsListening() {
				@Override
				public void payOk(int code) {
					GameUse.addMoney(ii.dollar);
					if(GameUse.isNoAD()){
						findActor("image197").setVisible(false);
					}
					GameUse.pay(ii.dollar, ii.diamond);//上传参数（美元，等值钻石）
					UserData.diamond(ii.diamond);//记录获得钻石数
					onUserDataChangeListener.onDiamondChange();//更新钻石界面
				}

				// A failed payment grants nothing.
				@Override
				public void payFail(int code) {}
			});
		}
	}
}
