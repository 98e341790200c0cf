/*
 * Deals standard cards in random order without moving the Card objects themselves. shuffle
 * permutes the index array iCardIndexes, and deal walks that permutation from the front, with
 * iRemainingCards setting the next position.
 */
import java.util.Random;

public class DeckOfCards {
    public final static int NUM_OF_JOKERS    = 0;
    public final static int NUM_OF_STD_CARDS = 13 * 4;
    public final static int NUM_OF_CARDS     = NUM_OF_STD_CARDS + NUM_OF_JOKERS;

    protected Card cards[]         = new Card[NUM_OF_CARDS];
    protected int iCardIndexes[]   = new int[NUM_OF_CARDS];
    protected int iRemainingCards;

    public DeckOfCards() {
      for (int i = 0; i < NUM_OF_CARDS; i++)
        cards[i] = new Card();

      // 13 ranks in each of the 4 suits
      for (int i = 0; i < 13; i++) {
          for (int j = 0; j < 4; j++) {
            // Card i + j*13 gets rank i and suit j, so rank 2 of suit 1 sits at index 15.
            cards[i + j * 13].setCard(i, j);
          }
      }

      for (int i = 0; i < NUM_OF_JOKERS; i++)
            cards[NUM_OF_STD_CARDS + i].setCard(13, 4);

      for (int i = 0; i < NUM_OF_CARDS; i++)
        iCardIndexes[i] = i;

      iRemainingCards = NUM_OF_CARDS;
    }

    public void shuffle() {
      int i, pick_pos, temp;
      Random randObj = new Random();

      iRemainingCards = NUM_OF_CARDS;

      for (i = NUM_OF_CARDS - 1; i > 0; i--) {
        // Picks a slot in 0..i, so each position swaps with itself or an earlier one.
        pick_pos = Math.abs(randObj.nextInt()) % (i + 1);

        temp     = iCardIndexes[i];
          iCardIndexes[i] = iCardIndexes[pick_pos];
        iCardIndexes[pick_pos] = temp;
      }
    }

    public Card deal() {
      int position = 0;

      // With 52 remaining this is 0; with 2 remaining it is 50.
      position = (NUM_OF_CARDS - iRemainingCards);

      // With one card left, the deck is reshuffled and the count reset instead of decremented, so
      // remaining never drops below 1.
      if (iRemainingCards <= 1)
        shuffle();
      else
        iRemainingCards--;

      return (cards[iCardIndexes[position]]);
    }

    public int remaining() {
      return(iRemainingCards);
    }
}
