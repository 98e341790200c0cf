/**
 * Runs the game as a state machine: SPLASH, DEAL, DRAW, RESULT and back to DEAL, or BUST, which
 * restarts to SPLASH. The bet is held apart from the bank, so bank plus bet is the player's total.
 */
public class vPokerGame
{
  	// Definitions
	// Game states
	public static final int		STATE_SPLASH		=  0;
	public static final int		STATE_DEAL			=  1;
	public static final int		STATE_DRAW			=  2;
	public static final int		STATE_RESULT		=  3;
	public static final int		STATE_BUST			=  4;
    // Directions
	public static final int		ACTION_LEFT			=  0;
	public static final int		ACTION_RIGHT		=  1;
	public static final int		ACTION_FIRE			=  2;
	public static final int		ACTION_UP			=  3;
	public static final int		ACTION_DOWN			=  4;
	// Holding cards
	public static final int		CARD_UNHOLD			=  0;
	public static final int		CARD_HOLD			=  1;
	// Engine definitions
	public static final int		BANK_START			= 19;
	public static final int		BET_START			=  1;

	// possible poker hands
	public static final int		BETTER_THAN_JACKS	= 0;
	public static final int		TWO_PAIR			= 1;
	public static final int		THREE_OF_A_KIND		= 2;
	public static final int		STRAIGHT			= 3;
	public static final int		FLUSH				= 4;
	public static final int		FULL_HOUSE			= 5;
	public static final int		FOUR_OF_A_KIND		= 6;
	public static final int		STRAIGHT_FLUSH		= 7;
	public static final int		ROYAL_FLUSH			= 8;

	public static final int		NUM_POKER_HANDS		= 9;
	/**
	 * One past the last hand, so it is never used to index iHandOdds.
	 */
	public static final int		LOSING_HAND			= NUM_POKER_HANDS;

    public static final int		NUM_OF_CARDS 		= 5;

	// Local variables
	private int			iBank;
	private int			iBet;
	/**
	 * The bet the player chose. After a hand, iBet may fall below it when funds run short, and
	 * returns to it once the total covers it.
	 */
	private int			iBetReq;
	private int			iState;

	private int			dealIndex;
	private int			iCurrentCard;

	private DeckOfCards	deck;
	private Stats 		stats;

	public Card[]		gameCards 		= new Card[NUM_OF_CARDS];
    public Card[]       gameCardsSorted = new Card[NUM_OF_CARDS];
	public int[]		iCardHold		= new int[NUM_OF_CARDS];

	// Payout multiplier for each poker hand, indexed from BETTER_THAN_JACKS to ROYAL_FLUSH
	public int[]	 	iHandOdds = {1,2,3,4,6,9,20,40,250};

	/**
	 * Stays LOSING_HAND until a hand is evaluated.
	 */
	private int			iHighestPokerHand	= LOSING_HAND;

	public vPokerGame() {
		iBank 			= BANK_START;
		iBet  			= BET_START;
		iBetReq			= iBet;

		iState       	= STATE_SPLASH;
		iCurrentCard 	= 0;
		deck     		= new DeckOfCards(); // Instantiate Deck of Cards object
	}

	/**
	 * Restores bank and bet from stats only when the stored bank is above 0; otherwise starts
	 * fresh.
	 */
	public vPokerGame( Stats _stats ) {
		stats = _stats;
		if( stats.Bank > 0 )
		{
			// Restore previous player state
			iBank			= stats.Bank;
			iBet			= stats.Bet;
			iBetReq			= iBet;
		}
		else
		{
			iBank 		= BANK_START;
			iBet  		= BET_START;
			iBetReq		= iBet;
		}
		iState       = STATE_SPLASH;
		iCurrentCard = 0;
		deck         = new DeckOfCards(); // Instantiate Deck of Cards object
	}

	void restart()
	{
		if( iBetReq > BANK_START + BET_START )
			iBetReq			= BANK_START + BET_START;
		iBet				= iBetReq;
		// Keeps the chosen bet, at most 20, and sets the bank so the total is 20 again. With a
		// bet of 5, the bank becomes 15.
		iBank 				= BANK_START - iBetReq + BET_START; // Remove starting bet from bank
		iState 				= STATE_SPLASH;
		iCurrentCard 			= 0;
	}

	void setBet ( int _bet )
	{
		iBet 		= _bet;
		iBetReq		= iBet;
	}

	String getBetStr(){
		StringBuffer buffer = new StringBuffer();
		buffer.append( iBet );
		return buffer.toString();
	}

	String getBankStr()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( iBank );
		return buffer.toString();
	}

	public int getBetReq() {
		return iBetReq;
	}

	public int getBank() {
		return iBank;
	}

	/**
	 * Only while drawing: the cursor wraps between cards 0 and 4, and fire toggles the hold. Bet
	 * changes apply only before a deal and move one unit between bank and bet, so the total never
	 * changes. The bet stays at least 1 and the bank never goes below 0.
	 */
	void handleKeyAction( int _action )
	{
		switch (_action) {
			case ACTION_LEFT:
				if (iState == STATE_DRAW) {
					iCurrentCard--;
					if (iCurrentCard < 0) {
						iCurrentCard = 4;
					}
				}
				break;

			case ACTION_RIGHT:
				if (iState == STATE_DRAW) {
					iCurrentCard++;
					if( iCurrentCard > 4) {
						iCurrentCard = 0;
					}
				}
				break;

			case ACTION_FIRE:
				if (iState == STATE_DRAW) {
					if (iCardHold[iCurrentCard] == CARD_HOLD) {
						iCardHold[iCurrentCard] = CARD_UNHOLD;
					}
					else {
						iCardHold[iCurrentCard] = CARD_HOLD;
				  	}
				}
				break;

			case ACTION_UP:
				// Raise the bet
				if (iState == STATE_DEAL && iBank > 0) {
					iBetReq++;
					iBet++;
					iBank--;
		        }
				break;

			case ACTION_DOWN:
				// Lower the bet
				if (iState == STATE_DEAL && iBet > 1) {
					iBetReq--;
					iBet--;
					iBank++;
				}
				break;
		}
	}

	int getState()
	{
		return iState;
	}

	/**
	 * Charges the bet and goes straight to RESULT without evaluating the cards.
	 */
	void forfeitHand()
	{
		iBank 		-= iBet;
		stats.HandLost( iBet );
		iState 		= STATE_RESULT;
	}

	public int getCurrentCard()
	{
		return iCurrentCard;
	}

	void dealPressed()
	{
		switch( iState )
		{
			case STATE_SPLASH:
				iState = STATE_DEAL;
				break;

			case STATE_DEAL:
				// deal 5 cards
				iCurrentCard = 0;
				// The deck is shuffled before every deal, and the cursor and all holds reset.
				deck.shuffle();
				for( dealIndex = 0; dealIndex < NUM_OF_CARDS; dealIndex++ )
				{
					gameCards[dealIndex] = deck.deal();
					iCardHold[dealIndex] = CARD_UNHOLD; // initialise hold cards
				}
				iState = STATE_DRAW;
				break;

			case STATE_DRAW:
				// deal replacement cards if applicable...
				for( dealIndex = 0; dealIndex < NUM_OF_CARDS; dealIndex++ )
				{
					// Only unheld cards are replaced. All holds are then cleared for the next
					// hand.
					if( iCardHold[ dealIndex ] == CARD_UNHOLD )
						gameCards[dealIndex] = deck.deal();
					iCardHold[dealIndex] = CARD_UNHOLD;
				}
				// Settles the hand by changing the bank, while the bet stays set aside.
				evaluateHand();
				// update game stats
				int totalAssets = iBet + iBank;
				if( totalAssets <= 0 )
				{
					iBet 	= 0;
					iBank 	= 0;
					iState 	= STATE_BUST;
					break;
				}

				// Returns to the chosen bet only if the total covers it, the bank paying the
				// difference so the total stays the same.
				if( iBetReq <= totalAssets )
				{
					iBank	= totalAssets - iBetReq;
					iBet	= iBetReq;
				}

				// A loss larger than the bank leaves the bank negative, and the bet then shrinks
				// to everything left. Bank 2 and bet 5 lost gives bank -3 and total 2, so the bet
				// becomes 2 and the bank 0.
				if( iBank < 0 )
				{
					iBet 	= totalAssets;
					iBank 	= 0;
				}

				iState 		= STATE_RESULT;
				break;

			case STATE_RESULT:
				iState = STATE_DEAL;
				break;

			case STATE_BUST:
				restart();
				break;
		}
	}

	// Bubble sort of the hand by card value
	void sortHand()
	{
		Card temp;

        // Copy game cards to sorted set
		for (int sortPos=0; sortPos < NUM_OF_CARDS; sortPos++ )
			gameCardsSorted[sortPos] = gameCards[sortPos];

		// Each pass walks down from the end, carrying the smallest remaining value to position
		// step - 1. gameCards itself stays in dealt order.
		for (int step=1; step < NUM_OF_CARDS; step++)
		{
			for (int i=4; i>= step; i--)
			{
				if ( gameCardsSorted[i-1].getValue() > gameCardsSorted[i].getValue() )
				{
					temp = gameCardsSorted[i-1];
					gameCardsSorted[i-1] = gameCardsSorted[i];
					gameCardsSorted[i] = temp;
				}
			}
		}
	}


	/**
	 * Flags every hand the sorted cards make, keeps the highest and settles the bet. Values here
	 * put the ace at 0, the ten at 9 and the jack at 10.
	 */
	void evaluateHand()
	{
		Card matchValue = new Card();
		boolean[] gamePokerHands = { false, false, false, false, false, false, false, false, false };
		int pairFlag		= 0;
		int tempHigherPokerHand	= 0;

		sortHand(); // Prepare hand for evaluation..

		// Flag every poker hand the cards make, indexed like the payout table
		// First evaluate basic hands of FLUSH, STRAIGHT
		if( gameCardsSorted[0].getSuit() == gameCardsSorted[1].getSuit() &&
			gameCardsSorted[1].getSuit() == gameCardsSorted[2].getSuit() &&
			gameCardsSorted[2].getSuit() == gameCardsSorted[3].getSuit() &&
			gameCardsSorted[3].getSuit() == gameCardsSorted[4].getSuit() )
			gamePokerHands[FLUSH] = true;

		// Needs five values, each one above the last. The ace counts as 0, so ace to five passes
		// here, while ten to ace needs the check below.
		gamePokerHands[STRAIGHT] = true; // START THINKING THAT IT IS TRUE..
		for( int checkStraight=1; checkStraight < NUM_OF_CARDS; checkStraight++ )
		{
			if( gameCardsSorted[checkStraight].getValue() != gameCardsSorted[checkStraight-1].getValue()+1 )
			{
				gamePokerHands[STRAIGHT] = false; // ops.. not a straight
				break;
			}
		}
		// Check for a high straight (10 to Ace)
		if( gameCardsSorted[0].getValue() == 0 &&
		    gameCardsSorted[1].getValue() == 9 &&
		    gameCardsSorted[2].getValue() == 10 &&
		    gameCardsSorted[3].getValue() == 11 &&
		    gameCardsSorted[4].getValue() == 12 )
		{
			gamePokerHands[STRAIGHT] = true; // It is true..
			// A ten-to-ace flush also gets STRAIGHT_FLUSH below, but the top-down scan picks
			// ROYAL_FLUSH first.
			if( gamePokerHands[FLUSH] )
				gamePokerHands[ROYAL_FLUSH] = true; // Damn it is a royal as well
		}

		// and then check four of a kind
		if( (gameCardsSorted[0].getValue() == gameCardsSorted[1].getValue() &&
		      gameCardsSorted[0].getValue() == gameCardsSorted[2].getValue() &&
		      gameCardsSorted[0].getValue() == gameCardsSorted[3].getValue()) ||
		     (gameCardsSorted[1].getValue() == gameCardsSorted[2].getValue() &&
		      gameCardsSorted[1].getValue() == gameCardsSorted[3].getValue() &&
		      gameCardsSorted[1].getValue() == gameCardsSorted[4].getValue()))
		{
			// After sorting, four equal values fill either positions 0 to 3 or 1 to 4.
			gamePokerHands[FOUR_OF_A_KIND] = true;
		}

		// and then check three of a kind
		if( !gamePokerHands[FOUR_OF_A_KIND] )
		{
			// Skipped for four of a kind. matchValue keeps a card of the triple so the pair scan
			// ignores the pairs inside it.
			for( int checkThreeOfAKind = 2; checkThreeOfAKind < NUM_OF_CARDS; checkThreeOfAKind++ )
			{
				if( gameCardsSorted[checkThreeOfAKind-2].getValue() == gameCardsSorted[checkThreeOfAKind-1].getValue() &&
				    gameCardsSorted[checkThreeOfAKind-1].getValue() == gameCardsSorted[checkThreeOfAKind].getValue() )
				{
					gamePokerHands[THREE_OF_A_KIND] = true;
					matchValue = gameCardsSorted[checkThreeOfAKind];
				}
			}
		}

		// now see if we have higher than jacks or two pairs
		for( int checkPair = 1; checkPair < NUM_OF_CARDS; checkPair++ )
		{
			// Any pair counts towards two pair. Only jacks or better (value 10 and up, or the ace
			// at 0) set BETTER_THAN_JACKS.
			if( gameCardsSorted[checkPair-1].getValue() == gameCardsSorted[checkPair].getValue() &&
			    gameCardsSorted[checkPair].getValue() != matchValue.getValue() )
			{
				if( gameCardsSorted[checkPair].getValue() >= 10 ||
				    gameCardsSorted[checkPair].getValue() == 0 )
				{
					gamePokerHands[BETTER_THAN_JACKS] = true;
				}

				if( pairFlag == 1 )
				{
					gamePokerHands[TWO_PAIR] = true;
				}
				else
				{
					pairFlag = 1;
				}
			}
		}

		// Determine FULL_HOUSE
		if( pairFlag == 1 && gamePokerHands[THREE_OF_A_KIND] )
			gamePokerHands[FULL_HOUSE] = true;

		// EXTRA Determine STRAIGHT_FLUSH
		if( gamePokerHands[STRAIGHT] && gamePokerHands[FLUSH] )
			gamePokerHands[STRAIGHT_FLUSH] = true;

		iHighestPokerHand = LOSING_HAND; // Start thinking its a non-payout a.k.a LOSING_HAND
		// Now Determine the highest hand
		for( tempHigherPokerHand = ROYAL_FLUSH; tempHigherPokerHand >= 0; tempHigherPokerHand-- )
		{
			if( gamePokerHands[tempHigherPokerHand] )
				{
					iHighestPokerHand = tempHigherPokerHand;
					break;
				}
		}
		// And payout!
		if( iHighestPokerHand != LOSING_HAND )
		{
			// The net win is payout minus stake. A bet of 2 on two pair pays 2 * 2 = 4, so the
			// bank rises by 2; a high pair only breaks even.
			int payout = iHandOdds[iHighestPokerHand] * iBet;
			iBank += payout - iBet;
			stats.HandWon( payout - iBet);
		}
		else
		{
			// The loss comes out of the bank, while the bet itself stays set aside.
			iBank -= iBet;
			stats.HandLost( iBet);
		}		
	}

	public int getHand() {
		return iHighestPokerHand;
	}

	/**
	 * LOSING_HAND falls to the default.
	 */
	public String getHandAsString()
	{
		switch( iHighestPokerHand )
		{
        case ROYAL_FLUSH:
			return(	"Royal Flush" );
		case STRAIGHT_FLUSH:
			return( "Straight Flush" );
		case FOUR_OF_A_KIND:
			return( "4 Of A Kind" );
		case FULL_HOUSE:
			return( "Full House" );
		case FLUSH:
			return( "Flush" );
		case STRAIGHT:
			return( "Straight" );
		case THREE_OF_A_KIND:
			return( "3 Of A Kind" );
		case TWO_PAIR:
			return( "2 Pair" );
		case BETTER_THAN_JACKS:
			return( "High Pair" );
		default:
			return( "Bad Luck" );
		}
	}
}
