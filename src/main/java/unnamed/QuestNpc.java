/*
 * Drives a quest-giving NPC's dialogue as a step machine: each call to onPositionChange either
 * shows one message or performs one transition, and it advances the static step only when
 * GameCanvas.showMessage returns true. The topic argument selects the scripted conversations 0 to
 * 3; any other topic falls through to questKind, which offers side quests 4 to 6 or else a random
 * tip. Offering a quest stores a new quest object in Game.instance.quest, opens the
 * TaskConfirmScreen singleton through scene slot 15, and later asks the player's target whether
 * the quest is done. Because step and drawMode are static, every instance shares them, and
 * resetStep, resetAll and the effect setters change them from outside.
 */
package unnamed;

import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class QuestNpc extends CombatActor{
	/**
	 * Dialogue position shared by all instances and all topics, so a conversation resumes where
	 * the last call left it.
	 */
	private static int step = 0;
	/**
	 * Tip chosen for the fallback chatter, or -1 when none is chosen yet; it is kept until the tip
	 * is dismissed, so repeated calls redraw the same tip.
	 */
	private byte tipIndex = -1;
	
	/**
	 * 0 draws no overlay, 1 draws sprite frame 7 and 2 draws frame 8 above the NPC in paint.
	 */
	private static int drawMode = 0;

	/**
	 * Loads the NPC sheet and sets up two frame entries for frames 2 and 3, with type id 9,
	 * starting on the first entry.
	 */
	public QuestNpc(AnimatedSprite animatedSprite) {
		super(animatedSprite);
		this.sprite = Sprite.load(null, "NPC.pak", true, 1);
		this.frames = new FrameInfo[2];
		this.frames[0] = new FrameInfo(this, (byte)2, (byte)-1, (byte)0, (byte)0);
		this.frames[1] = new FrameInfo(this, (byte)3, (byte)-1, (byte)0, (byte)0);
		this.typeId = 9;
		this.nextFrame = 0;
	}

	/**
	 * Empty, so the NPC never moves or reacts on its own.
	 */
	public final void updateAi(AnimatedSprite animatedSprite) {
	}

	public final void setPosition2(int x, int y) {
		this.setPosition(x, y);
	}

	/**
	 * Empty, so damage never affects this NPC.
	 */
	public final void takeDamage(int damage) {
	}

	/**
	 * Called once per interaction tick. The cutscene starts unconditionally at the top, so every
	 * path that finishes a conversation must call endCutscene. topic picks the conversation;
	 * questKind is read only when topic is not 0 to 3.
	 */
	public final void onPositionChange(int topic, int questKind) {
		//get the game canvas
		GameCanvas mainScreen = (GameCanvas)Zombie.scenes[6];
		
		GameCanvas.player.beginCutscene();
		
		switch(topic) {
		case 0:
			// Records this topic as pending, so the tutorial is tied to slot 0 until step 3
			// commits it.
			GameCanvas.player.setPendingSlot(topic);
			
			switch(step) {
			case 0:
				if(mainScreen.showMessage(1, "艾丽西亚:", "哈哈你终于醒过来了,感觉怎么样?你已经昏睡了好几个小时了.")) {
					step=1;
				}
				
				break;
				
			case 1:
				String msg3;
				if(Scene.isSoundOn()) {
					msg3 = "貌似你行动还不太灵活,先热热身吧!触摸以你为中心的4个方向你就可以移动,试试看";
				}else {
					msg3 = "貌似你行动还不太灵活,先热热身吧!按数字键2468或者方向键就可以移动,试试看.";
				}
				
				if(mainScreen.showMessage(1, "艾丽西亚:", msg3)) {
					//go to next step
					step=2;
				}

				break;
				
			case 2:
				mainScreen.hideMessage();
				
				GameCanvas.player.endCutscene();
				
				// Returning to 1 rather than 0 means talking again repeats only the movement hint,
				// not the greeting.
				step = 1;
				
				break;
			
			// Resets the shared step, then commits the pending slot and ends the cutscene.
			case 3:
				step = 0;
				
				GameCanvas.player.commitSlot();
				
				GameCanvas.player.endCutscene();
				
				break;
			
			}
			
			break;

		case 1:
			switch(step) {
			case 0:
				if(mainScreen.showMessage(1, "艾丽西亚:", "干的不错,现在有事情拜托你,我想要一些体力药剂,你能去乔治教授那买一些来么?"
						+ "大概10瓶就够了,这是一些钱,乔治教授一个人站在角落里.")) {
					//go to next step
					step = 1;
				}
				break;
			
			case 1:
				if(mainScreen.showMessage(1, "艾丽西亚:", "还有一件需要说明的事情,当你放弃任务的时候和该任务相关的道具都会消失掉哦,请谨慎考虑.")) {
					//go to next step
					step = 2;
					
					// The quest object is created as the second message is accepted, before the
					// confirm screen opens at step 2.
					Game.instance.quest = new StrengthPotionQuest();
				}
				break;
				
			case 2:
				
				// Slot 15 is filled with the shared confirm screen, and setPending(15) asks the
				// canvas to switch to it.
				TaskConfirmScreen scene = TaskConfirmScreen.getInstance();
				
				Zombie.scenes[15] = scene;
				
				mainScreen.setPending(15);
				
				GameCanvas.player.endCutscene();
				
				mainScreen.hideMessage();
				
				step = 3;
				
				break;
							
				
			case 3:
				TaskConfirmScreen inv = TaskConfirmScreen.getInstance();
				
				// A declined offer, or no active target, ends the cutscene and resets step to 0,
				// so the offer starts over next time.
				if(inv.isAccepted() && GameCanvas.player.target != null) {
					GameCanvas.player.setPendingSlot(topic);
				
					if(GameCanvas.player.target.isDone()) {
						if(mainScreen.showMessage(1, "艾丽西亚:", "谢谢你,克里斯,剩下的都给你吧.")){
							step = 4;
						}
					}else {
						if(mainScreen.showMessage(1, "艾丽西亚:", "没有买到吗?")) {
							step = 5;
						}
					}
				}else {
					GameCanvas.player.endCutscene();
					step = 0;
				}
				
				break;
				
			case 4:
				mainScreen.hideMessage();

				// Completion path: the target's onExit runs first, then its getLines(2) text is
				// posted as a notice and the slot is committed.
				GameCanvas.player.target.onExit();
				
				mainScreen.setNotice(GameCanvas.player.target.getLines(2));
				
				
				GameCanvas.player.endCutscene();
				
				GameCanvas.player.commitSlot();
				
				step = 0;
				
				break;
			
			// Not done yet: the reminder closes and step returns to 3, so the next talk checks
			// completion again.
			case 5:
				mainScreen.hideMessage();
				
				GameCanvas.player.endCutscene();
				
				step = 3;
				break;			
			
			}
			
			break;

		case 2:
			GameCanvas.player.setPendingSlot(topic);
			
			switch(step) {
			
			case 0:
				if(mainScreen.showMessage(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) {
					//go to next step
					step=1;
					
					// The quest is created as soon as its first message is accepted, before
					// confirmation.
					Game.instance.quest = new SafetyFirstQuest();
				}
				break;
				
			case 1:
				mainScreen.hideMessage();
				
				GameCanvas.player.endCutscene();
				
				TaskConfirmScreen inv2 = TaskConfirmScreen.getInstance();
				
				Zombie.scenes[15] = inv2;
				
				mainScreen.setPending(15);
				
				step = 2;
				break;	
				
			// If the player declined, the cutscene ends and the offer message is shown again with
			// step back at 1, which reopens the confirm screen on the next call.
			case 2:
				if(TaskConfirmScreen.getInstance().isAccepted()) {
								
					if(mainScreen.showMessage(1, "艾丽西亚:", "不过你的武器好像不能用了,大卫准备了一些新的武器让我转交给你,他在没头没脑的找他的扳手呢,拿去吧!")) {
						step = 3;
					}
				}
				else {
					GameCanvas.player.endCutscene();

					if(mainScreen.showMessage(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) {
						step = 1;
					}
				}
				
				break;	
								
			case 3:
				String msg7;
				// Scene.isSoundOn() chooses the touch wording when true and the keypad wording
				// otherwise.
				if(Scene.isSoundOn()) {
					msg7 = "拥有多个武器的时候,触摸右上角的武器图标,可以在武器间快速切换";
				}else {
					msg7 = "拥有多个武器的时候左软键打开背包可以装备新的武器,或者按*键在武器间快速切换";
				}
				
				if(mainScreen.showMessage(1, "艾丽西亚:", msg7)) {
					step = 4;
				}
				break;

			case 4:
				
				mainScreen.hideMessage();
				
				if(GameCanvas.player.target != null) {
					// Hands over the quest's start items and posts its getLines(1) text; both are
					// skipped when there is no target.
					GameCanvas.player.target.giveStartItems();
					
					mainScreen.setNotice(GameCanvas.player.target.getLines(1));
				}
				
				GameCanvas.player.endCutscene();
				
				step=5;
				
				break;
			
						
			// A null target ends the cutscene and resets the step; otherwise isDone picks the
			// thanks (step 6) or the directions hint (step 7).
			case 5:
				if(GameCanvas.player.target != null) {
					if(GameCanvas.player.target.isDone()){
						if(mainScreen.showMessage(1, "艾丽西亚:", "已经回来了啊!辛苦你了!大卫好像有事情找你.")) {
							step = 6;
						}
					} else {
						if(mainScreen.showMessage(1, "艾丽西亚:", "它们就在楼梯附近,走过去就能看到了,请小心.")) {
							step = 7;
						}
					}
				} else {
					GameCanvas.player.endCutscene();
					step = 0;
				}
				
				break;
				
			case 6:
				mainScreen.hideMessage();
				
				mainScreen.setNotice(GameCanvas.player.target.getLines(2));
				
				GameCanvas.player.target.onExit();
				
				GameCanvas.player.commitSlot();
				
				GameCanvas.player.endCutscene();
				
				// After committing this quest, slot 3 is queued so the next conversation is the
				// shop reminder under topic 3.
				GameCanvas.player.setPendingSlot(3);
				
				step = 0;
				break;
			
			case 7:
				mainScreen.hideMessage();
				
				step = 5;
				
				GameCanvas.player.endCutscene();
				
				break;
						
			}
			
			break;

		// Two-line reminder: show the message, then close it and reset the step.
		case 3:
			GameCanvas.player.setPendingSlot(topic);
			
			switch(step) {
			case 0:
				if(mainScreen.showMessage(1, "艾丽西亚:", "大卫和乔治教授会提供各种各样的武器和道具给你,经常来看看哦!")) {
					step = 1;
				}
				break;
			case 1:
				mainScreen.hideMessage();
				
				GameCanvas.player.endCutscene();
				
				step = 0;
				break;
			}
			
			break;
			
		default:
			switch(questKind) {
			// Quest kinds 4, 5 and 6 follow the same pattern: offer and create the quest, open the
			// confirm screen, then check isDone on later talks. They finish with clearNextSlot
			// instead of commitSlot.
			case 4:
				switch(step) {
				case 0:
					if(mainScreen.showMessage(1, "艾丽西亚:", "大卫现在需要一些零件,他们都被装在一种深蓝色的箱子里,如果你有发现这样的箱子你顺道拿一些回来吧.")) {
						step = 1;
						
						Game.instance.quest = new LostPartQuest();
					}
					break;
					
				case 1:
					
					TaskConfirmScreen inv4 = TaskConfirmScreen.getInstance();
					
					Zombie.scenes[15] = inv4;

					mainScreen.setPending(15);
					
					GameCanvas.player.endCutscene();
					
					mainScreen.hideMessage();
					
					step = 2;
					
					break;
				
				case 2:
					
					TaskConfirmScreen inv = TaskConfirmScreen.getInstance();
					
					if(inv.isAccepted() && GameCanvas.player.target != null) {
						GameCanvas.player.setPendingSlot(topic);
					
						if(GameCanvas.player.target.isDone()) {
							if(mainScreen.showMessage(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
								step = 3;
							}
						}else {
							if(mainScreen.showMessage(1, "艾丽西亚:", "没有找到吗?")) {
								step = 4;
							}
						}
					}else {
						GameCanvas.player.endCutscene();
						step = 0;
					}
					
					break;
					
				case 3:
					mainScreen.hideMessage();

					GameCanvas.player.target.onExit();
					
					mainScreen.setNotice(GameCanvas.player.target.getLines(2));
					
					
					GameCanvas.player.endCutscene();
					
					GameCanvas.player.clearNextSlot();
					
					step = 0;
					break;
				
				case 4:
					mainScreen.hideMessage();
					
					GameCanvas.player.endCutscene();
					
					step = 2;
					break;			
					
				}
				
				break;
			case 5://medicine
				switch(step) {
				case 0:
					if(mainScreen.showMessage(1, "艾丽西亚:", "克里斯,我们的药快吃完了,你能带回一些吗?另外如果找到个道具箱的话,拿回来,那里面可能有教授能用到的东西,那样就能做出更多的药水了.")) {
						step = 1;
						
						Game.instance.quest = new MedicineStorageQuest();
					}
					break;
					
				case 1:
					
					TaskConfirmScreen inv5 = TaskConfirmScreen.getInstance();
					
					Zombie.scenes[15] = inv5;
					
					mainScreen.setPending(15);
					
					GameCanvas.player.endCutscene();
					
					mainScreen.hideMessage();
					
					step = 2;
					
					break;
				
				case 2:
					
					TaskConfirmScreen inv1 = TaskConfirmScreen.getInstance();
					
					if(inv1.isAccepted() && GameCanvas.player.target != null) {
						GameCanvas.player.setPendingSlot(topic);
					
						if(GameCanvas.player.target.isDone()) {
							if(mainScreen.showMessage(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
								step = 3;
							}
						}else {
							if(mainScreen.showMessage(1, "艾丽西亚:", "没有买到吗?")) {
								step = 4;
							}
						}
					}else {
						GameCanvas.player.endCutscene();
						step = 0;
					}
					
					break;
					
				case 3:
					mainScreen.hideMessage();

					GameCanvas.player.target.onExit();
					
					mainScreen.setNotice(GameCanvas.player.target.getLines(2));
					
					GameCanvas.player.endCutscene();
					
					GameCanvas.player.clearNextSlot();
					
					step = 0;
				
					break;
				
				case 4:
					mainScreen.hideMessage();
					
					GameCanvas.player.endCutscene();
					
					step = 2;
					
					break;
				
				}
				
				break;
			
			case 6://monster
				switch(step) {
				case 0:
					if(mainScreen.showMessage(1, "艾丽西亚:", "克里斯,附近出现了许多丧尸犬.它们太危险了,我们被堵在这里已经不敢行动了,请帮帮我们.")) {
						step = 1;
						
						Game.instance.quest = new ZombieDogQuest();
					}
					break;
					
				case 1:
					
					TaskConfirmScreen inv6 = TaskConfirmScreen.getInstance();
					
					Zombie.scenes[15] = inv6;
					
					mainScreen.setPending(15);
					
					GameCanvas.player.endCutscene();
					
					mainScreen.hideMessage();
					
					step = 2;
					
					break;
				
				case 2:
					
					TaskConfirmScreen inv7 = TaskConfirmScreen.getInstance();
					
					if(inv7.isAccepted() && GameCanvas.player.target != null) {
						GameCanvas.player.setPendingSlot(topic);
					
						if(GameCanvas.player.target.isDone()) {
							if(mainScreen.showMessage(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
								step = 3;
							}
						}else {
							if(mainScreen.showMessage(1, "艾丽西亚:", "没有买到吗?")) {
								step = 4;
							}
						}
					}else {
						GameCanvas.player.endCutscene();
						step = 0;
					}
					
					break;
					
				case 3:
					mainScreen.hideMessage();

					GameCanvas.player.target.onExit();
					
					mainScreen.setNotice(GameCanvas.player.target.getLines(2));
										
					GameCanvas.player.endCutscene();
					
					GameCanvas.player.clearNextSlot();
					
					// Completing this quest also stops Game.instance by clearing running and
					// calling refresh.
					Game.instance.running = false;
					
					Game.instance.refresh();
					
					step = 0;
				
					break;
				
				case 4:
					mainScreen.hideMessage();
					
					GameCanvas.player.endCutscene();
					
					step = 2;
					
					break;
				
				}
				
				break;
			default:
				// step is shared with every other conversation, so any leftover value above 1 is
				// reset before the two-step tip runs.
				if(step > 1) {
					step = 0;
				}
				
				switch(step) {
				case 0:
					if(tipIndex == -1) {
						// The unsigned shift clears the sign bit, so the remainder is always 0 to
						// 5; for example nextInt 13 gives 13 >>> 1 = 6 and 6 % 6 = 0, the potion
						// tip.
						tipIndex = (byte)((Game.instance.random.nextInt() >>> 1) % 6);
					}
						
					switch(tipIndex) {
					case 0:
						if(mainScreen.showMessage(1, "艾丽西亚:", "受伤了请及时打开背包使用药水哦")) {
							step = 1;
						}
						break;
					
					case 1:
						if(mainScreen.showMessage(1, "艾丽西亚:", "升级后别忘了学习新的技能")) {
							step = 1;
						}
						
						break;
						
					case 2:
						if(mainScreen.showMessage(1, "艾丽西亚:", "学习\"军火专家\"后,就可以在武器商店升级武器了")) {
							step = 1;
						}
						
						break;
					case 3:
						if(mainScreen.showMessage(1, "艾丽西亚:", "暂时不需要的东西你可以把它放在储物箱中")) {
							step = 1;
						}
						break;
						
					case 4:
						if(mainScreen.showMessage(1, "艾丽西亚:", "你的手枪拥有一个无限的弹匣")) {
							step = 1;
						}
						break;
										
					case 5:
						if(mainScreen.showMessage(1, "艾丽西亚:", "太刀升级后可以多段攻击哦")) {
							step = 1;
						}
						break;
					}
					
					break;
				
				case 1:
					mainScreen.hideMessage();
					
					GameCanvas.player.endCutscene();
					
					step = 0;
					
					// Clearing tipIndex lets the next tip be drawn at random again.
					tipIndex = -1;
					
					break;
				
				// Only a negative step can reach here after the reset above; it just ends the
				// cutscene.
				default:
					GameCanvas.player.endCutscene();
					
					break;
				}
				
				break;
			}
			
			break;
		}
		
	}
	
	public static void setIdleEffect() {
		drawMode = 1;
	}
	
	public static void setAlertEffect() {
		drawMode = 2;
	}
	
	/**
	 * Clears the shared step, commits the player's pending slot and ends the cutscene, for use
	 * outside the dialogue.
	 */
	public static void resetStep() {
		step = 0;
		
		GameCanvas.player.commitSlot();
		GameCanvas.player.endCutscene();
	}
	
	public static void clearEffect() {
		drawMode = 0;
	}
	
	/**
	 * Resets both the step and the overlay without touching the player.
	 */
	public static void resetAll() {
		step = 0;
		drawMode = 0;
	}
	
	/**
	 * Draws the normal actor first, then, when drawMode is 1 or 2, an overlay frame 70 pixels
	 * above the actor's position, shifted by the same offsets.
	 */
	public final void paint(Graphics g, int offsetX, int offsetY, boolean highlighted) {
		super.paint(g, offsetX, offsetY, highlighted);
		
		switch(drawMode) {
		case 1:
			this.sprite.paint(g, 7, this.getX() + offsetX, this.getY() + offsetY - 70, 0);
			break;
		case 2:
			this.sprite.paint(g, 8, this.getX() + offsetX, this.getY() + offsetY - 70, 0);
			break;
		}
	}
	
	public static int getStep() {
		return step;
	}
}
