/*
 * Shows a shop dialog with four diamond packs; each button charges through Pay at its own index,
 * or grants at once when GT.DeBug is set. A successful purchase records the pack's money value
 * with GameUse, adds the diamonds to UserData, saves it and notifies the OnUserDataChangeListener.
 * Two pack icons get looping animations, and the bac110 element is hidden whenever GameUse reports
 * no ads.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.game.tools.GT;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn( "scenes/PsGameShop.json" )
public class MenuShopDialog extends Superm3DialogAdapter {
    /**
     * Must be non-null, since addDiamond calls it after every grant.
     */
    private OnUserDataChangeListener listener;
    
    public MenuShopDialog( OnUserDataChangeListener listener ) {
        this.listener = listener;
    }
    
    @Override
    protected void doCreate( PsdGroup group ) {
        setCloseButton( "bac26" );
        
        initButtonStyle( "shoup1/button", "shoup2/button", "shoup3/button", "shoup4/button" );
        
        // The origin is centered first so the looping sequence here and the scale below pivot
        // around each icon's middle.
        findActor( "shoup2/bac40" ).setOrigin( Align.center );
        findActor( "shoup2/bac40" ).addAction( Actions.forever( Actions.sequence( GT.shake( 15f, 0.05f ), Actions.delay( 2f ) ) ) );
        
        findActor( "shoup3/bac41" ).setOrigin( Align.center );
        findActor( "shoup3/bac41" ).addAction( GT.foreverScale( 1.2f, 0.3f ) );
        
        if ( GameUse.isNoAD() ) {
            findActor( "bac110" ).setVisible( false );
        }
    }
    
    /**
     * Tagged with the same path as a button styled in doCreate; pack at Pay index 0 grants 1100
     * diamonds valued 0.99.
     */
    @PsdAn( "shoup1/button" )
    private final void btn1() {
        if ( GT.DeBug ) {
            addDiamond( 1100, 0.99f );
        } else {
            Pay.pay( 0, new Payable.PayResultsListening() {
                public void payOk( int index ) {
                    addDiamond( 1100, 0.99f );
                }
                
                // A failed payment grants nothing and leaves the dialog unchanged.
                public void payFail( int index ) {}
            } );
        }
    }
    
    @PsdAn( "shoup2/button" )
    private final void btn2() {
        if ( GT.DeBug ) {
            addDiamond( 3500, 2.99f );
        } else {
            Pay.pay( 1, new Payable.PayResultsListening() {
                public void payOk( int index ) {
                    addDiamond( 3500, 2.99f );
                }
                
                public void payFail( int index ) {}
            } );
        }
    }
    
    @PsdAn( "shoup3/button" )
    private final void btn3() {
        if ( GT.DeBug ) {
            addDiamond( 6500, 4.99f );
        } else {
            Pay.pay( 2, new Payable.PayResultsListening() {
                public void payOk( int index ) {
                    addDiamond( 6500, 4.99f );
                }
                
                public void payFail( int index ) {}
            } );
        }
    }
    
    @PsdAn( "shoup4/button" )
    private final void btn4() {
        if ( GT.DeBug ) {
            addDiamond( 15000, 9.99f );
        } else {
            Pay.pay( 3, new Payable.PayResultsListening() {
                public void payOk( int index ) {
                    addDiamond( 15000, 9.99f );
                }
                
                public void payFail( int index ) {}
            } );
        }
    }
    
    /**
     * Records the money first and then checks isNoAD again, so if the purchase changes that state,
     * bac110 hides while the dialog is still open; saving before notifying means the listener sees
     * stored data.
     */
    private final void addDiamond( int diamond, float money ) {
        GameUse.addMoney( money );
        
        if ( GameUse.isNoAD() ) {
            findActor( "bac110" ).setVisible( false );
        }
        
        UserData.diamond( diamond );
        UserData.save();
        
        listener.onDiamondChange();
    }
}
