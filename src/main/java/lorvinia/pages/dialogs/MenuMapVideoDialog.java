/*
 * Free video dialog. Pressing "free" plays a rewarded video, and on reward it records the play
 * with VideoPlay, notifies the listener, credits one diamond, reports the bonus and closes.
 */
package lorvinia.pages.dialogs;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamevideo.json")
public class MenuMapVideoDialog extends Superm3DialogAdapter {
	
	private OnUserDataChangeListener listener;

	public MenuMapVideoDialog(OnUserDataChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");
		initButtonStyle("guanbi/image27");//透明按钮
		
		initButtonStyle("free/image144");
	}
	
	@PsdAn(value={"free"})
	private final void onFree(){
		GameUse.playVideo(new GameUse.VideoListener(){

			@Override
			public void onreward() {
				VideoPlay.playOnce();
				listener.onPlayVideo();
				// Stores the diamond and calls onDiamondChange so the shown balance updates.
				addDiamond(1);
				GameUse.bonus(1, 2);
				close();
			}
			
		});
	}
	
	private final void addDiamond(int x){
		UserData.diamond(x);
		listener.onDiamondChange();
	}
}
