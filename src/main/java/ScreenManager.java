public final class ScreenManager
{
	private GOFMIDlet midlet;

	public Behavior currentScreen = null;
	
	public LoadingScreen loadingScreen;
	
	public ScreenManager(GOFMIDlet midlet, LoadingScreen loadingScreen)
	{
		this.midlet = midlet;
		
		this.loadingScreen = loadingScreen;
	}
	
	/**
	 * Starts the loading screen before the old screen stops. The new screen is only stored after
	 * that, and there is no loadStep call on it here.
	 */
	public final void setScreen(Behavior nextScreen)
	{
		if(currentScreen != null)
		{
			if(loadingScreen != null)
				loadingScreen.start();
			
			currentScreen.stop();
		}
		
		currentScreen = nextScreen;
	}
	
	public final void quit()
	{
		midlet.quit();
	}

	public final void keyPressed(int newKeys)
	{
		if(currentScreen != null) 
			currentScreen.keyPressed(newKeys);
	}

	public final void update(int heldKeys)
	{		
		if(currentScreen != null)
		{
			// Once the screen is running, the held keys are passed on to update. Until then, each
			// frame runs one load step, and the loading screen is stopped the moment the screen
			// is running.
			if(currentScreen.isRunning())
			{
				currentScreen.update(heldKeys);
			}
			
			else
			{	
				currentScreen.loadStep();
				
				if(currentScreen.isRunning() && loadingScreen != null)
					loadingScreen.stop();
			}
		}
	}
}
