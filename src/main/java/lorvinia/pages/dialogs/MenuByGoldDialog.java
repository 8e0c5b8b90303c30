/*
 * Gold shop dialog. Each of the five buttons zu1 to zu5 maps by index to a diamond-to-gold entry
 * in ShopConfig and trades diamonds for gold. When the balance is short, it opens the diamond shop
 * through menuListener instead. A free row gives gold for watching videos, with the reward rising
 * per watch of the day as counted by GameData. Changes are reported through
 * onUserDataChangeListener so the caller can refresh its labels.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.ShopConfig;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.GameData;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

/**
 * 点击金币，买东西
 *
 */
@PsdAn("scenes/gamegoldshop.json")
public class MenuByGoldDialog extends Superm3DialogAdapter {

	OnUserDataChangeListener onUserDataChangeListener;
	OnMenuListener menuListener;

	public MenuByGoldDialog(OnUserDataChangeListener onUserDataChangeListener, OnMenuListener menuListener) {
		this.onUserDataChangeListener = onUserDataChangeListener;
		this.menuListener = menuListener;
	}
	
	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");//自带关闭按钮效果
		initButtonStyle("guanbi/image27");//透明按钮
		
		// The daily count is loaded and reset for a new day before initFreeGold and updateFreeGold
		// read it.
		GameData.load();
		GameData.updateNewDay();
		initFreeGold();//赠送金币事件
		updateFreeGold();//设置免费金币图标状态
		
		String p[] = new String[]{"zu1","zu2","zu3","zu4","zu5"};
		for (int i = 0; i < p.length; i++) {
			String path = p[i];
			// index and ii are captured so each listener trades its own entry; ShopConfig must
			// hold at least five entries.
			final int index= i;
			final ShopConfig.DiamondToGold ii = ShopConfig.getDiamondToGold().get(index);//获取金币配置
			
			Actor a = findActor(path+"/button");
			initButtonStyle(path+"/button");//同样自带按钮事件
			a.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					doByGold(index, ii);//买
				}
			});
		}
	}
	
	private final void initFreeGold() {
		// xinge12 is set so it does not take touches.
		findActor("xzutu/xbutton/xinge12").setTouchable(Touchable.disabled);	//金币免费 按钮
		findActor("xzutu/xbutton/xinge14").addListener(new ClickListener(){			//点击事件
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameUse.playVideo(new GameUse.VideoListener() {
					boolean rewarded;
					@Override
					public void onreward() {
						// Ignores a second reward callback for the same video.
						if(rewarded)return;
						rewarded = true;
						// The first watch of the day gives 100 gold, the second 200 and the third
						// 500; beyond that nothing is added, but the count still rises.
						if( GameData.getGoldCount() == 0 ){
							UserData.gold(100);
						}else if( GameData.getGoldCount() == 1 ){
							UserData.gold(200);
						}else if( GameData.getGoldCount() == 2 ){
							UserData.gold(500);
						}
						onUserDataChangeListener.onGoldChange();
						GameData.addGoldCount();//计算看指定视频得金币次数
						updateFreeGold();
						Gdx.app.log("MenuByGoldDialog", "goldCount = " + GameData.getGoldCount());
					}
				});
			}
		});
	}
	
	/**
	 * 设置免费金币图标状态
	 */
	private final void updateFreeGold(){
		findActor("xzutu/xxuan1").setVisible(false);
		findActor("xzutu/xxuan2").setVisible(false);
		findActor("xzutu/xxuan3").setVisible(false);
		// Count 0 shows xxuan1, 1 shows xxuan2, 2 shows xxuan3, and 3 or more falls back to
		// xxuan1.
		if( GameData.getGoldCount() == 0 ){
			findActor("xzutu/xxuan1").setVisible(true);
		}else if( GameData.getGoldCount() == 1 ){
			findActor("xzutu/xxuan2").setVisible(true);
		}else if( GameData.getGoldCount() == 2 ){
			findActor("xzutu/xxuan3").setVisible(true);
		}else{
			findActor("xzutu/xxuan1").setVisible(true);
		}
		// The watch button shows only below three watches and while a video can play.
		findActor("xzutu/xbutton/xinge14").setVisible(true && (GameData.getGoldCount()<3) && (GameUse.iscanPlayVideo()));
		
	}
	
	/**
	 * 	点击商城的按钮用钻石购买金币
	 * @param index 第几个按钮
	 * @param gold 金币配置数据
	 */
	protected void doByGold(int index,ShopConfig.DiamondToGold gold){
		// An equal balance is enough. Example: with 10 diamonds and a cost of 8, 8 are deducted
		// and the entry's gold is added; with 5 the diamond shop opens.
		if(UserData.getDiamond() >= gold.diamond){//钻石足够
			// Reported before the balances change.
			GameUse.buyPay(index, gold.gold);
			UserData.diamond(-gold.diamond);//扣除钻石
			UserData.gold(gold.gold);//增加金币
			onUserDataChangeListener.onDiamondChange();//更新钻石界面
			onUserDataChangeListener.onGoldChange();
		}else{//钻石不足，跳转现金购买
			menuListener.onOpenByDiamondDialog();
			return;
		}
	}
}
