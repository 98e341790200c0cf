/**
 * One playing card. Values run from 0 (ace) to 12 (king) and suits from 0 to 3, in the order of
 * vPokerCanvas's suit images. A card never set holds value -1, which no dealt card has.
 */
public class Card
{
	private static final String[] strValues = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };

	private int		iValue	= -1;
	private int		iSuit	= -1;

	public void setCard( int _value, int _suit )
	{
		iValue	= _value;
		iSuit	= _suit;
	}

	public int getValue()
	{
		return iValue;
	}

	public int getSuit()
	{
		return iSuit;
	}

	public String getValueAsString()
	{
		return strValues[iValue];
	}
}
