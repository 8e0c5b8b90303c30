package com.superbros.adventure.jump.free.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lg0311.game.MyGdxGame;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.UnpaidPayable;

/**
 * Desktop start of the game (LWJGL3), for running it where there is no Android device. Run it with
 * src/main/assets as the working directory: that is the asset root.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		GameUse.onCreate(new DesktopGameUse());
		Pay.onCreate(new UnpaidPayable(), false);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Super Bros Adventure Jump");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new MyGdxGame(), config);
	}
}
