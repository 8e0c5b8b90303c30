/*
 * Builds a settings dialog with two volume sliders, one for music and one for sound effects, each
 * paired with an on/off pair of actors. initProgressBar wires a bar widget and a draggable knob,
 * so touching the bar or panning the knob moves the knob within clamped bounds and updates the bar
 * fill. The final percentage goes to an OnPercentChange only when the touch is released. That
 * callback writes the volume through SoundUtil and shows the on actor for a nonzero volume or the
 * off actor for zero. initOnOffButton flips the pair on click and pushes 1 or 0 through the
 * matching ProgressSlider, which moves the knob and fires the same callback.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn( "scenes/gameettings.json" )
public class MenuSettingDialog extends Superm3DialogAdapter {
    /**
     * Kept so the on/off click handler can set the music slider to full or zero; assigned in
     * doCreate.
     */
    ProgressSlider music;
    ProgressSlider sound;
    
    @Override
    protected void doCreate( PsdGroup group ) {
        setCloseButton( "guanbi" );
        
        initButtonStyle( "guanbi/image27" );
        
        // The callback runs only on touch release or through setProgress, so the volume changes
        // when the finger lifts, not during a drag; the on/off actors are looked up on every call
        // rather than cached.
        music = initProgressBar( "yinyue/tiaozheng/image104", "yinyue/tiaozheng/image105", SoundUtil.getVolumeMusic(), new OnPercentChange() {
            
            @Override
            public void onPercent( float percent ) {
                SoundUtil.setVolumeMusic( percent );
                
                final Actor on = findActor( "yinyue/on" );
                final Actor off = findActor( "yinyue/off" );
                
                on.setVisible( percent != 0 );
                off.setVisible( percent == 0 );
            }
        } );
        
        // Unlike the music callback, this one also plays a sample sound so the new effect volume
        // can be heard.
        sound = initProgressBar( "yinxiao/tiaozheng/image104", "yinxiao/tiaozheng/image105", SoundUtil.getVolumeSound(), new OnPercentChange() {
            
            @Override
            public void onPercent( float percent ) {
                SoundUtil.setVolumeSound( percent );
                
                SoundUtil.playSound( "sounds/btn" );
                
                final Actor on = findActor( "yinxiao/on" );
                final Actor off = findActor( "yinxiao/off" );
                
                on.setVisible( percent != 0 );
                off.setVisible( percent == 0 );
            }
        } );
        
        // The boolean chooses which SoundUtil getter sets the starting visibility and which slider
        // a click drives: true for music, false for sound.
        initOnOffButton( "yinyue/on", "yinyue/off", true );
        initOnOffButton( "yinxiao/on", "yinxiao/off", false );
    }
    
    /**
     * Shows exactly one of the two actors based on the stored volume, then shares one click
     * listener between both.
     */
    private final void initOnOffButton( String on, String off, final boolean isMusic ) {
        initButtonStyle( on, off );
        
        display( on, off );
        
        final Actor onActor = findActor( on );
        final Actor offActor = findActor( off );
        
        if ( isMusic ) {
            onActor.setVisible( SoundUtil.getVolumeMusic() != 0 );
            offActor.setVisible( SoundUtil.getVolumeMusic() == 0 );
        } else {
            onActor.setVisible( SoundUtil.getVolumeSound() != 0 );
            offActor.setVisible( SoundUtil.getVolumeSound() == 0 );
        }
        
        final ClickListener click = new ClickListener() {
            
            @Override
            public void clicked( InputEvent event, float x, float y ) {
                // Flips whichever actor is visible; if neither is visible nothing flips and the
                // percent below comes out as 0.
                if ( onActor.isVisible() ) {
                    onActor.setVisible( false );
                    offActor.setVisible( true );
                } else if ( offActor.isVisible() ) {
                    onActor.setVisible( true );
                    offActor.setVisible( false );
                }
                
                // Turning on always restores full volume 1, not any earlier level; setProgress
                // then fires the slider callback, which saves the volume and sets the visibility
                // again to match.
                final float percent = onActor.isVisible() ? 1f : 0f;
                
                if ( isMusic ) {
                    music.setProgress( percent );
                } else {
                    sound.setProgress( percent );
                }
            }
        };
        
        onActor.addListener( click );
        offActor.addListener( click );
    }
    
    /**
     * 初始化进度条，返回进度事件
     * @param bar  进度背景的Actor名称
     * @param btn  拖动的球
     * @param change 变化事件
     */
    private final ProgressSlider initProgressBar( final String bar, final String btn, float init, final OnPercentChange change ) {
        final Actor btnActor = findActor( btn );
        final ProgressBarWidget barWidget = translateToProgressBarWidget( bar );
        
        // Knob travel runs from 4 units left of the bar to 4 units past its right end minus the
        // knob width, so the knob can overhang both ends a little. Example: bar x=100, width=200,
        // knob width=20 gives min=96, max=284, dis=188, and init 0.5 puts the knob at 96+94=190.
        final float min = barWidget.getX() - 4;
        final float max = barWidget.getX() + barWidget.getWidth() - btnActor.getWidth() + 4;
        final float dis = max - min;
        
        barWidget.setPercent( init );
        
        // Touching the bar: x is local to the bar, so adding the bar's x gives the knob's position
        // in the shared parent; down and drag only move the knob, while up also reports the
        // percent.
        barWidget.addListener( new InputListener() {
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                setX( x );
                
                // Returning true claims the touch, so touchDragged and touchUp are delivered to
                // this listener.
                return true;
            }
            
            @Override
            public void touchDragged( InputEvent event, float x, float y, int pointer ) {
                setX( x );
            }
            
            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                final float percent = setX( x );
                
                change.onPercent( percent );
            }
            
            private final float setX( float x ) {
                // With the example numbers, a touch at local x=50 gives nx=150 and percent
                // (150-96)/188, about 0.29; a touch at x=-20 clamps to min and gives 0.
                float nx = barWidget.getX() + x;
                
                if ( nx < min ) nx = min;
                else if ( nx > max ) nx = max;
                
                btnActor.setX( nx );
                
                final float percent = ( nx - min ) / dis;
                
                barWidget.setPercent( percent );
                
                return percent;
            }
            
        } );
        
        // Places the knob at the starting percentage and keeps its laid-out y.
        btnActor.setPosition( dis * init + min, btnActor.getY() );
        
        // Panning the knob moves it by the drag delta from its current x, with the same clamping
        // and percent formula as the bar listener.
        btnActor.addListener( new ActorGestureListener() {
            @Override
            public void pan( InputEvent event, float x, float y, float deltaX, float deltaY ) {
                setX( deltaX );
            }
            
            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                // A zero delta just re-reads the knob's clamped position to get the final percent
                // to report.
                final float percent = setX( 0 );
                
                change.onPercent( percent );
            }
            
            private final float setX( float x ) {
                float nx = btnActor.getX() + x;
                
                if ( nx < min ) nx = min;
                else if ( nx > max ) nx = max;
                
                btnActor.setX( nx );
                
                final float percent = ( nx - min ) / dis;
                
                barWidget.setPercent( percent );
                
                return percent;
            }
        } );
        
        final ProgressSlider s = new ProgressSlider();
        
        s.progress = barWidget;
        s.bar = btnActor;
        s.change = change;
        
        return s;
    }
    
    /**
     * Lets code outside the touch listeners set a slider value; it recomputes the travel bounds
     * from current geometry with the same formula as initProgressBar, so the two must stay in
     * step.
     */
    private final class ProgressSlider {
        ProgressBarWidget progress;
        Actor bar;
        OnPercentChange change;
        
        public void setProgress( float percent ) {
            progress.setPercent( percent );
            
            final float min = progress.getX() - 4;
            final float max = progress.getX() + progress.getWidth() - bar.getWidth() + 4;
            final float dis = max - min;
            
            final float x = min + dis * percent;
            
            bar.setPosition( x, bar.getY() );
            
            // Fires the callback, so setting progress also saves the volume and updates the on/off
            // actors.
            change.onPercent( percent );
        }
    }
    
    /**
     * 进度有变化
     *
     */
    protected interface OnPercentChange {
        /**
         * percent lies in 0 to 1 and is the knob's position along its clamped travel.
         */
        public void onPercent( float percent );
    }
}
