/*
 * Draws the video poker screen on a MIDP canvas and turns key presses into game actions. The
 * constructor loads the suit, card and hold images and then fixes every card position from the
 * screen width, so paint only reads precomputed coordinates. Each paint reads the state of the
 * game held by the midlet and draws either the splash, face-down cards while betting, or the dealt
 * cards with hold marks and a result message. keyPressed forwards each key to the game or the
 * midlet and then requests a repaint, so the next frame shows the state after the action.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class vPokerCanvas extends Canvas
{
    private final int NUM_OF_CARDS = vPokerGame.NUM_OF_CARDS;

	// Definitions
	public static final int 	IMAGE_CLUB		=  0;
	public static final int 	IMAGE_HEART		=  1;
	public static final int 	IMAGE_SPADE		=  2;
	public static final int 	IMAGE_DIAMOND	=  3;
	public static final int 	IMAGE_BACK		=  4;
	public static final int 	IMAGE_HOLD		=  5;
	public static final int 	IMAGE_FRONT		=  6;
	public static final int		NUM_OF_IMAGES   =  7;

	public static final int 	COLOR_RED		=  8388608;
	public static final int 	COLOR_BLUE		=  128;
	public static final int 	COLOR_GREEN		=  32768;
	public static final int 	COLOR_BLACK		=  0;
	public static final int 	COLOR_WHITE		=  16777215;
	public static final int 	COLOR_YELLOW	=  16776960;
	public static final int 	COLOR_LT_GREEN	=  8454016;
	public static final int 	COLOR_PL_GREEN	=  12648384;
	public static final int 	COLOR_LT_RED	=  16728128;


	private vPoker 	midlet;

	/**
	 * Indexed by the IMAGE_ constants; the four suit images occupy 0 to 3, so drawCard can index
	 * them by suit and the splash loops by a counter modulo 4.
	 */
	private Image[] image = new Image[NUM_OF_IMAGES]; 	// images

	// pre-calculated screen co-ordinates
	private int[] 	iCardXPos			= new int[NUM_OF_CARDS];
	private int		iCardWidth			;
	private int		iCardHeight			;
	private int		iCardPitch			;
	private int		iCardYPos			;
	private int		iCardYValPos		;
	private int		iScreenWidth		;
	private int		iScreenHeight		;
	private int		iResultYPos			;
	private int		iResultXPos			;
	private int		iLine1YPos			;
	private int		iLine2YPos			;
	private int		iStatusTextYPos		;
	private int		iHoldXOffset		;
	private int		iHoldYOffset		;
	private int		iCentreX			;
	private int		iCentreY			;
	/**
	 * One-based card position of the result-screen highlight, where 0 draws none; within this
	 * class it changes only through setWinAniPos.
	 */
	private int 	iWinAniPos			;
	

	public vPokerCanvas(vPoker _midlet )
	{
		midlet = _midlet;

		// Load Graphics
		try
		{
			image[IMAGE_BACK]		= Image.createImage( "/back.png");
			image[IMAGE_SPADE]		= Image.createImage( "/spade.png");
			image[IMAGE_HEART]		= Image.createImage( "/heart.png");
			image[IMAGE_CLUB]		= Image.createImage( "/club.png");
			image[IMAGE_DIAMOND]	= Image.createImage( "/diamond.png");
			image[IMAGE_HOLD]		= Image.createImage( "/hold.png");
			image[IMAGE_FRONT]		= Image.createImage( "/front.png");
		} catch(IOException e)
		{
			// A missing resource ends construction with an unchecked exception instead of leaving
			// a null slot for paint to draw.
			throw new RuntimeException( "Unable to load Image: " + e );
		}

		// Must run after the loads above, because on wide screens it replaces the back and front
		// images with larger ones; loading after it would undo that.
		initDimensions();
	}

	public void setWinAniPos( int _winAniPos )
	{
		iWinAniPos = _winAniPos;
	}

	private void initDimensions()
	{
		int deltaWidth = 0;

		// Set dynamic screen params according to width.
		iScreenWidth = getWidth();

		// Wider screens centre the 176-pixel layout. For a width of 240, deltaWidth is 32, so the
		// cards start at 35, 70, 105, 140 and 175, and the last 30-wide card ends at 205, leaving
		// 35 pixels on each side.
		if( iScreenWidth >= 176 )
		{
			if( iScreenWidth > 176 )
				deltaWidth = (iScreenWidth - 176) / 2;

			iCardWidth 		= 30 ;
			iCardHeight 	= 54 ;
			iCardPitch		= 35 ;
			iCardXPos[0]	= 3 + deltaWidth;
			iCardXPos[1]	= iCardXPos[0] + iCardPitch;
			iCardXPos[2]	= iCardXPos[1] + iCardPitch;
			iCardXPos[3]	= iCardXPos[2] + iCardPitch;
			iCardXPos[4]	= iCardXPos[3] + iCardPitch;
			iCardYPos		= 55;
			// Bottom edge for the value text, 2 pixels above the card's lower edge: 55 + 54 - 2 =
			// 107.
			iCardYValPos	= iCardYPos + iCardHeight - 2;
			iResultYPos		= 154;
			iLine1YPos		= 28;
			iLine2YPos		= 132;
			iStatusTextYPos = 2;

			// Load Larger Graphics
			try
			{
				image[IMAGE_BACK]		= Image.createImage( "/backx.png");
				image[IMAGE_FRONT]		= Image.createImage( "/frontx.png");
			} catch(IOException e)
			{
				throw new RuntimeException( "Unable to load Image: " + e );
			}

		}
		else // Default is 128x128
		{
			// At width 128 deltaWidth stays 0, giving x positions 1, 27, 53, 79 and 105, so the
			// last 22-wide card ends at 127.
			if( iScreenWidth > 128 )
				deltaWidth = (iScreenWidth - 128) / 2;

			iCardWidth 		= 22;
			iCardPitch  	= 26;
			iCardHeight 	= 39;
			iCardXPos[0]	= 1 + deltaWidth;
			iCardXPos[1]	= iCardXPos[0] + iCardPitch;
			iCardXPos[2]	= iCardXPos[1] + iCardPitch;
			iCardXPos[3]	= iCardXPos[2] + iCardPitch;
			iCardXPos[4]	= iCardXPos[3] + iCardPitch;
			iCardYPos		= 28;
			iCardYValPos	= iCardYPos + iCardHeight - 1;
			iResultYPos		= 91;
			iLine1YPos		= 18;
			iLine2YPos		= 76;
			iStatusTextYPos = 2;
		}

		iScreenHeight 	= getHeight();
		iCentreX		= iScreenWidth / 2;
		iResultXPos		= iCentreX;
		// Centre of a card relative to its top-left corner, used to centre the hold image; 30 by
		// 54 cards give offsets 14 and 27.
		iHoldXOffset	= (iCardWidth / 2) - 1;
		iHoldYOffset	= iCardHeight / 2;
		iCentreY		= iScreenHeight / 2;
	}

	private void drawCard( Graphics g, int cardNum, String cardVal, int imageSuit, int imageHold )
	{
		int posX = iCardXPos[cardNum];

		// Draw Card Image & Card Value Text
		g.drawImage( image[IMAGE_FRONT] , posX, iCardYPos, Graphics.TOP | Graphics.LEFT );
		// imageSuit is used directly as an index into image, so it must be one of the suit
		// constants 0 to 3 or a different image is drawn.
		g.drawImage( image[imageSuit]	, posX + 1, iCardYPos + 1, Graphics.TOP | Graphics.LEFT );

		g.setColor( COLOR_BLACK );
		g.drawString( cardVal, posX + iCardWidth - 2, iCardYValPos, Graphics.BOTTOM | Graphics.RIGHT ); // Draw number as text
		if( imageHold == vPokerGame.CARD_HOLD )
			g.drawImage( image[IMAGE_HOLD], posX + iHoldXOffset, iCardYPos + (iHoldYOffset), Graphics.VCENTER | Graphics.HCENTER);
	}

	private void drawSplashScreen( Graphics g )
	{
		g.setColor( COLOR_GREEN );
		g.fillRect( 0, 0, iScreenWidth, iScreenHeight );

		g.setColor( COLOR_WHITE );
		// A 122 by 92 white box is partly covered by a 64-pixel green band, leaving two 14-pixel
		// white strips above and below the band for the rows of suit images.
		g.fillRect( iCentreX - 61, iCentreY - 46, 122, 92);

		g.setColor( COLOR_GREEN );
		g.fillRect( 0, iCentreY - 32, iScreenWidth, (32 * 2) );

		g.setColor( COLOR_YELLOW );
		Font activeFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		int activeFontHeight = activeFont.getHeight();

		g.setFont( activeFont );
		g.drawString( midlet.getAppName() , iCentreX, iCentreY - 30, Graphics.TOP | Graphics.HCENTER );
		g.setColor( COLOR_LT_GREEN );
		activeFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL );
		g.setFont( activeFont );
		// The version line goes just below the title, which starts at centreY - 30; the height was
		// taken from the large title font before the switch to the small font.
		int xPos = iCentreY - 28 + activeFontHeight;
		g.drawString( "v" + midlet.getAppVersion(), iCentreX , xPos , Graphics.TOP | Graphics.HCENTER );
		xPos += activeFont.getHeight() + 2;
		g.drawString( "Sam Rivers", iCentreX, xPos, Graphics.TOP | Graphics.HCENTER );

		int imageNum = 0;
		// Offsets -58, -41, -24, -7, 10, 27 and 44 pass the test, so seven images are drawn,
		// cycling club, heart, spade, diamond via the modulo.
		for( xPos = iCentreX - 58; xPos < iCentreX + 50; xPos+= 17 )
		{
			g.drawImage( image[ (imageNum++) % 4 ], xPos, iCentreY - 45, Graphics.TOP | Graphics.LEFT );
		}

		for( imageNum = 0, xPos = iCentreX - 58; xPos < iCentreX + 50; xPos+= 17 )
		{
			g.drawImage( image[ (imageNum++) % 4 ], xPos, iCentreY + 44, Graphics.BOTTOM | Graphics.LEFT );
		}
	}


	protected void paint( Graphics g )
	{
		// The state is read once, so the whole frame is drawn for one state even if the game
		// changes during painting.
		int gameState = midlet.game.getState();
		String statusText;

		if( gameState == vPokerGame.STATE_SPLASH )
		{
			drawSplashScreen( g );
			return;
		}

		// Card Area Background
		g.setColor( COLOR_GREEN );
		g.fillRect( 0, 0, iScreenWidth, iScreenHeight );

		// Draw Player Stats
		g.setColor( COLOR_YELLOW );
		g.setFont(  Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		statusText = "Bank: \u00A3" + midlet.game.getBankStr();
		g.drawString(  statusText, 1, iStatusTextYPos, Graphics.TOP | Graphics.LEFT );

		statusText = "Bet: \u00A3" +  midlet.game.getBetStr();

		g.drawString(  statusText, iScreenWidth - 1 , iStatusTextYPos, Graphics.TOP | Graphics.RIGHT );

		g.setFont(  Font.getDefaultFont());
		g.setColor( COLOR_LT_GREEN );
		g.drawLine( 0, iLine1YPos, iScreenWidth, iLine1YPos );
		g.drawLine( 0, iLine2YPos, iScreenWidth, iLine2YPos );

		if( gameState == vPokerGame.STATE_DEAL )
		{
			// Draw Cards
			for( int cardNum = 0; cardNum < NUM_OF_CARDS; cardNum++ )
			{
				g.drawImage( image[IMAGE_BACK], iCardXPos[cardNum], iCardYPos, Graphics.TOP | Graphics.LEFT );
			}
			// Draw result message
			g.setColor(COLOR_LT_GREEN );
			g.drawString( "Place Bet...", iResultXPos, iResultYPos, Graphics.HCENTER | Graphics.BASELINE );
		}
		else if( gameState == vPokerGame.STATE_DRAW || gameState == vPokerGame.STATE_RESULT || gameState == vPokerGame.STATE_BUST )
		{
			for( int cardNum = 0; cardNum < NUM_OF_CARDS; cardNum++ )
			{
				drawCard( g, 	cardNum,
								midlet.game.gameCards[cardNum].getValueAsString(),
								midlet.game.gameCards[cardNum].getSuit(),
								midlet.game.iCardHold[cardNum] );
			}
			if( gameState == vPokerGame.STATE_DRAW )
			{
				// Draw card's selector
				g.setColor( COLOR_PL_GREEN );
				// Cards are evenly spaced, so this equals iCardXPos[currentCard]; the 2-pixel bar
				// sits 5 pixels below the cards.
				g.fillRect(	iCardXPos[0] + (midlet.game.getCurrentCard() * iCardPitch) ,
							iCardYPos + iCardHeight + 5 ,
							iCardWidth,
							2 );

				// Draw result message
				g.setColor(COLOR_LT_GREEN );
				g.drawString( "Hold Cards...", iResultXPos, iResultYPos, Graphics.HCENTER | Graphics.BASELINE );
			}
			else if( gameState == vPokerGame.STATE_RESULT )
			{
				// Winning hands get yellow text with an exclamation mark; LOSING_HAND gets white
				// text, which getHandAsString renders through its default case.
				if( midlet.game.getHand() != vPokerGame.LOSING_HAND )
				{
					// Draw result message
					g.setColor(COLOR_YELLOW );
					g.drawString( midlet.game.getHandAsString() + "!", iResultXPos, iResultYPos, Graphics.HCENTER | Graphics.BASELINE );
				}
				else
				{
					// Draw result message
					g.setColor(COLOR_WHITE );
					g.drawString( midlet.game.getHandAsString(), iResultXPos, iResultYPos, Graphics.HCENTER | Graphics.BASELINE );
				}

				// Draw card's selector
				if( iWinAniPos > 0 )
				{
					// For example, iWinAniPos 3 places the bar at iCardXPos[0] + 2 * iCardPitch,
					// under the third card.
					g.setColor( COLOR_PL_GREEN );
					// iWinAniPos is 1-based, so position 1 is card 0.
					g.fillRect(	iCardXPos[0] + ((iWinAniPos-1) * iCardPitch) ,
								iCardYPos + iCardHeight + 5 ,
								iCardWidth,
								2 );
				}
			}
			else
			{
				// Game over message
				g.setColor(COLOR_WHITE );
				g.drawString( "Out Of Ca$h!", iResultXPos, iResultYPos, Graphics.HCENTER | Graphics.BASELINE );
			}
		}
	}

	public void keyPressed( int keyCode)
	{
		// Game actions cover devices whose navigation keys are not the number keys; GAME_D and '#'
		// both trigger the midlet's simulated deal instead of a game action.
		switch( getGameAction( keyCode ))
		{
			case Canvas.LEFT:
				midlet.game.handleKeyAction( vPokerGame.ACTION_LEFT );
				break;
			case Canvas.RIGHT:
				midlet.game.handleKeyAction( vPokerGame.ACTION_RIGHT );
				break;
			case Canvas.FIRE:
				midlet.game.handleKeyAction( vPokerGame.ACTION_FIRE );
				break;
			case Canvas.UP:
				midlet.game.handleKeyAction( vPokerGame.ACTION_UP );
				break;
			case Canvas.DOWN:
				midlet.game.handleKeyAction( vPokerGame.ACTION_DOWN );
				break;
			case Canvas.GAME_D:
				midlet.simDeal(); // simulate a Deal
				break;
			// Keys with no game action mapping fall through to the numeric keypad layout, where 2,
			// 4, 6, 8 and 5 act as up, left, right, down and fire.
			case 0:	// Check for native operation
				switch( keyCode )
				{
					case '4':
						// Left
						midlet.game.handleKeyAction( vPokerGame.ACTION_LEFT );
						break;
					case '6':
						// Right
						midlet.game.handleKeyAction( vPokerGame.ACTION_RIGHT );
						break;
					case '5':
						// Fire
						midlet.game.handleKeyAction( vPokerGame.ACTION_FIRE );
						break;
					case '2':
						// Up
						midlet.game.handleKeyAction( vPokerGame.ACTION_UP );
						break;
					case '8':
						// Down
						midlet.game.handleKeyAction( vPokerGame.ACTION_DOWN );
						break;
					case '#':
						// simulate a Deal
						midlet.simDeal();
						break;
				}
				break;
		}
		// Runs after every key, including unmapped ones, so the canvas is redrawn even when
		// nothing changed.
		repaint();
	}

}
