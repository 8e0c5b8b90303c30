/*
 * Item list dialog. It builds one MenuItemWidget per Config.items entry, stacks them 8 apart in a
 * VerticalGroup and puts that group in place of the "sc" actor. The pulsing "button" appears only
 * when a tmxPath was given, and pressing it loads that level.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.configs.Config;
import lorvinia.game.tools.GT;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.widgets.MenuItemWidget;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameprop.json")
public class MenuItemListDialog extends Superm3DialogAdapter {

	private String tmxPath;
	boolean isBoss;
	private OnMenuListener onMenuListener;

	public MenuItemListDialog(String tmxPath,boolean isBoss,OnMenuListener onMenuListener) {
		this.tmxPath=tmxPath;
		this.isBoss=isBoss;
		this.onMenuListener=onMenuListener;
		setAutoClose(false);//不自动关闭
	}
	
	/**
	 * With no level path the continue button stays hidden and goOn does nothing; auto-close keeps
	 * its default here.
	 */
	public MenuItemListDialog(OnMenuListener onMenuListener) {
		this.onMenuListener=onMenuListener;
	}
	
	
	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");//自带关闭按钮效果
		initButtonStyle("guanbi/image27");//透明按钮
		initButtonStyle("button");//继续游戏
		
		VerticalGroup vg = new VerticalGroup();//纵行排列
		vg.space(8);//间距
		for (final Config.Item item : Config.items) {//商品项目列表
			// reflect binds each widget's layout before it is stacked.
			MenuItemWidget miw = reflect(new MenuItemWidget(item,onMenuListener));//菜单项目
			vg.addActor(miw);//自动规划位置
		}
		// Packing sizes the group before it replaces sc.
		vg.pack();//自己管理尺寸
		
		findActor("zhedang").setTouchable(Touchable.disabled);//遮挡层不拦截触摸
		replace(findActor("sc"), vg);//替换列表（scroll list）
		
		findActor("button").addAction(GT.foreverScale(0.8f, 0.3f));//规律缩放动画
		findActor("button").setVisible(tmxPath == null ? false : true);//有地方点开，没地方不显示
	}
	
	@PsdAn(value={"button"})
	private final void goOn(){
		if(tmxPath !=null){
			show(new GameLoadingPage(tmxPath,isBoss));// 开启游戏
		}
	}

}
