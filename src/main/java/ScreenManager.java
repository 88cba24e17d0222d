public final class ScreenManager
{
	private GOFMIDlet midlet;

	public Behavior currentScreen = null;
	
	public LoadingScreen listener;
	
	public ScreenManager(GOFMIDlet midlet, LoadingScreen listener)
	{
		this.midlet = midlet;
		
		this.listener = listener;
	}
	
	/**
	 * Starts the loading listener before the old screen stops. The new screen is only stored after
	 * that, and there is no start call on it here.
	 */
	public final void setScreen(Behavior nextScreen)
	{
		if(currentScreen != null)
		{
			if(listener != null)
				listener.start();
			
			currentScreen.stop();
		}
		
		currentScreen = nextScreen;
	}
	
	public final void quit()
	{
		midlet.quit();
	}

	public final void keyPressed(int keyCode)
	{
		if(currentScreen != null) 
			currentScreen.setSpeed(keyCode);
	}

	public final void keyReleased(int keyCode)
	{		
		if(currentScreen != null)
		{
			// Once the screen is done, a key release is passed on to setLevel. Until then, the
			// release advances the screen, and the listener is stopped the moment the screen
			// becomes done.
			if(currentScreen.isDone())
			{
				currentScreen.setLevel(keyCode);
			}
			
			else
			{	
				currentScreen.start();
				
				if(currentScreen.isDone() && listener != null)
					listener.stop();
			}
		}
	}
}
