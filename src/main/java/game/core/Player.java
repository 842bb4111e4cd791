package game.core;

/**
 * One entity: the player or any other. Positions are in 1/16 pixel, speeds in 1/16 pixel a tick.
 */
public class Player
{
	public byte kind;
	public byte type;
	/**
	 * 0 marks a free slot that spawn may reuse.
	 */
	public byte active;
	public byte health;
	/**
	 * As a byte, a speed stays under 8 pixels a tick.
	 */
	public byte speedX;
	// Vertical speed, down is positive
	public byte speedY;
	public byte grounded;
	public byte dying;
	public byte animation;
	/**
	 * x and y in 1/16 pixel; shift right by 4 for pixels.
	 */
	public int[] position= new int[2];
	public Player owner;
	
	public void setAnimation(byte animation)
	{
		this.animation= animation;
	}
}
