/*
 * STAND-IN, not the real thing: this class stands in for the phone operator's
 * SMS billing service (the operator charges the player for each premium SMS the
 * game sends to a charge point's number and confirms the payment). That service
 * is not rebuilt here, and MicroEmulator has no SMS (WMA) support to reach it.
 *
 * It records the number of every message it is asked to send and answers "not paid", always,
 * unless a test's own call to setPaid(true) has set it. Nothing else sets it:
 * no start option, setting, saved record or date.
 */
package operator.sms;

import java.util.Vector;

public final class OperatorBilling
{

	/** Answer given to every send; set only by a test's call to setPaid. */
	private static boolean paid = false;

	/** Destination numbers of the messages sent, oldest first. */
	private static final Vector numbers = new Vector();

	private OperatorBilling()
	{
	}

	/**
	 * Sends one premium SMS: records it and answers whether the operator
	 * charged it.
	 * 
	 * @param number
	 *            the charge point's service number.
	 * @param text
	 *            the charge point's command text.
	 * @return true if the message was sent and paid.
	 */
	public static synchronized boolean send(String number, String text)
	{
		numbers.addElement(number);
		return paid;
	}

	/**
	 * For tests only: sets the answer of the following sends.
	 */
	public static synchronized void setPaid(boolean value)
	{
		paid = value;
	}

	/**
	 * For tests only: answers "not paid" again and forgets the messages sent.
	 */
	public static synchronized void reset()
	{
		paid = false;
		numbers.removeAllElements();
	}

	/** Returns how many messages were sent. */
	public static synchronized int getSentCount()
	{
		return numbers.size();
	}

	/** Returns the number the i-th message (0 = oldest) was sent to. */
	public static synchronized String getNumber(int i)
	{
		return (String) numbers.elementAt(i);
	}
}
