/**
 * Fixed-capacity list that holds Actor objects when built with kind 1 or Actor2 objects with kind
 * 2, backed by one array sized at construction. Adds go to slot count. Removal moves the last
 * element into the hole, so order is not kept. index records the slot most recently filled by an
 * add or by a removal's move, or -1, and callers read it through hasIndex and getIndex.
 */
public final class SpriteList {
    
    private byte kind;
    private int capacity;
    private int count;
    private int index = -1; /* last added or moved slot, -1 if none */
    private Actor[] players;
    private Actor2[] actors;
    
    public SpriteList(byte type, int capacity)
    {
        this.kind = type;
        this.capacity = capacity;
        allocate();
    }
    
    public final void addPlayer(Actor player)
    {
        // When the array is full the player is not stored and index becomes -1, so hasIndex tells
        // the caller the add failed.
        if (count < players.length)
        {
            players[count] = player;
            index = count;
            count++;
        }
        else
            index = -1;
    }
    
    public final void addActor(Actor2 actor)
    {
        if (count < actors.length)
        {
            actors[count] = actor;
            index = count;
            count++;
        }
        else
            index = -1;
    }
    
    public final Actor getPlayer(int index)
    {
        return players[index];
    }

    public final Actor2 getActor(int index)
    {
        return actors[index];
    }
    
    public final int size()
    {
        return count;
    }
    
    /**
     * Removes in constant time by moving the last element into the freed slot; e.g. count 4,
     * removeAt(1) moves slot 3 into slot 1, leaves count 3 and index 1.
     */
    public final void removeAt(int index)
    {
        switch (kind)
        {
            case 1:
            {
                if (index == count - 1)
                {
                    players[index] = null;
                    count--;
                    // Removing the tail clears index only if it pointed at the removed slot; e.g.
                    // index 1 survives when slot 3 of 4 is removed.
                    if (this.index >= count)
                        this.index = -1;
                }
                else
                {
                    players[index] = players[count - 1];
                    players[count - 1] = null;
                    count--;
                    // With count 0 no slot holds anything, so index cannot point at one.
                    if (count == 0)
                        this.index = -1;
                    else
                        this.index = index;
                }
            }
            break;
            case 2:
            {
                if (index == count - 1)
                {
                    actors[index] = null;
                    count--;
                    if (this.index >= count)
                        this.index = -1;
                    // Returning here skips the move below, the same flow that kind 1 gets from its
                    // else branch.
                    return;
                }
                
                actors[index] = actors[count - 1];
                actors[count - 1] = null;
                count--;
                if (count == 0)
                    this.index = -1;
                else
                    this.index = index;
            }
            break;
        }
    }
    
    public final boolean hasIndex()
    {
        if (index != -1)
            return true;
        else
            return false;
    }
    
    public final int getIndex()
    {
        return index;
    }
    
    /**
     * Replaces the array with a new one instead of nulling each slot, so every stored reference is
     * dropped with the old array.
     */
    public final void clear()
    {
        allocate();
        count = 0;
        index = -1;
    }
    
    /**
     * Creates an array only for kinds 1 and 2; for any other kind both arrays stay as they were.
     */
    private void allocate()
    {
        switch (kind)
        {
            case 1:
                players = new Actor[capacity];
                break;
            case 2:
                actors = new Actor2[capacity];
                break;
        }
    }
}
