package unnamed;

/**
* An object that implements this interface receives notification of certain events.
*/

public interface MessageListener {

    /**
    * This is called upon receiving a message.
    *
    * @param msgId message ID string
    * @param arg some additional extra data
    */
    public void onMessage(Player player, String msgId, Object arg);
}
