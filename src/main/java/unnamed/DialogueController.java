/*
 * Runs scripted radio conversations as a step machine. placeCall selects a call, and run is then
 * polled repeatedly: each pass shows the line for the current step and moves on only when the
 * canvas reports the message or prompt as accepted. When a conversation ends, run ends the player
 * cutscene, hides the message and returns true. Most calls also assign a new quest to the game and
 * queue the task confirmation screen as scene 15. One shared instance holds the call id, the step
 * and a four-position cycle counter.
 */
package unnamed;

public final class DialogueController {
   private static DialogueController instance;
   /**
    * -1 means no call is selected; run then takes its default branch and finishes at once.
    */
   int callId = -1;
   boolean pending;
   /**
    * Position within the selected conversation; run advances it only after the current line is
    * accepted.
    */
   private byte step;
   boolean callsEnabled = false;
   int[] callIds = new int[]{4, 5, 6, 7, 9, 10, 12};
   int timer = 0;
   /**
    * Cycles through 0 to 3 in advanceCycle.
    */
   int cycleIndex = 0;

   public static DialogueController getInstance() {
      if (instance == null) {
         instance = new DialogueController();
      }

      return instance;
   }

   /**
    * Only records the call; nothing is shown until run is polled.
    */
   public final void placeCall(int callId) {
      this.pending = true;
      this.callId = callId;
   }

   public final void enableCalls() {
      this.callsEnabled = true;
   }

   /**
    * Disabling also drops any selected call and its progress.
    */
   public final void disableCalls() {
      this.callsEnabled = false;
      this.reset();
   }

   private void reset() {
      this.callId = -1;
      this.pending = false;
      this.step = 0;
   }

   /**
    * Returns false while the conversation is still going. beginCutscene is called on every pass,
    * and every finishing branch calls endCutscene.
    */
   public final boolean run() {
      GameCanvas.player.beginCutscene();
      switch (this.callId) {
         case 4:
         case 5:
         case 6:
            switch (this.step) {
               case 0:
                  // Calls 4 to 6 ask a question with a choice; the step stays 0 until showPrompt
                  // returns true.
                  if (GameCanvas.getInstance().showPrompt(1, "艾丽西亚:", "克里斯,我是艾丽西亚,有空的时候请回来一趟!")) {
                     this.step++;
                  }
                  break;
               case 1:
                  // Waits for a choice: 1 moves to step 2 and 2 skips to step 3. Until the reply
                  // is accepted the step stays at 1, so the prompt is cleared again on each later
                  // pass.
                  if (GameCanvas.getInstance().getChoice() != -1) {
                     GameCanvas.getInstance().clearPrompt();
                     switch (GameCanvas.getInstance().getChoice()) {
                        case 1:
                           if (GameCanvas.getInstance().showMessage(3, "克里斯:", "好的.")) {
                              this.step++;
                           }
                           break;
                        case 2:
                           if (GameCanvas.getInstance().showMessage(3, "克里斯:", "现在没空.")) {
                              this.step += 2;
                           }
                     }
                  }
                  break;
               case 2:
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().resetChoice();
                  this.reset();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
               // Declining also clears the player's next slot and moves the cycle counter on.
               case 3:
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().resetChoice();
                  GameCanvas.player.clearNextSlot();
                  GameCanvas.getInstance().hideMessage();
                  this.reset();
                  this.step = 0;
                  advanceCycle();
                  return true;
            }
            break;
         case 7:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance().showMessage(-1, "指挥所:", "克里斯,克里斯,听到请回话.")) {
                     this.step++;
                  }
                  break;
               case 1:
                  if (GameCanvas.getInstance().showMessage(3, "克里斯:", "收到.")) {
                     this.step++;
                  }
                  break;
               case 2:
                  if (GameCanvas.getInstance()
                     .showMessage(-1, "指挥所:", "我们侦测到有大量丧尸往你的方向涌去,数量较多个,注意保证自己的安全.敌人会在下一个区域出现.如果你有足够的火力,指挥部建议你干掉它们.")) {
                     this.step++;
                     // The quest is created when the briefing line is accepted, so it already
                     // exists when the confirmation screen opens.
                     Game.instance.quest = new SweepRoadQuest();
                  }
                  break;
               case 3:
                  // Closing step for the quest calls: installs the confirmation screen as scene 15
                  // and marks it pending before ending the cutscene.
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         case 8:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance().showMessage(-1, "指挥所:", "克里斯,克里斯,听到请回话.")) {
                     this.step++;
                  }
                  break;
               case 1:
                  if (GameCanvas.getInstance().showMessage(3, "克里斯:", "这里是克里斯,请讲.")) {
                     this.step++;
                  }
                  break;
               case 2:
                  if (GameCanvas.getInstance()
                     .showMessage(-1, "指挥所:", "我们扫描到一个求救信号,相关信息已经传给你了,请尽力而为,不要勉强.")) {
                     this.step++;
                     Game.instance.quest = new RescueQuest();
                  }
                  break;
               case 3:
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         case 9:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance().showMessage(-1, "指挥所:", "克里斯,无人机发现有数量较多的变种丧尸,请小心,如果情况允许请消灭他们,以免发生意外.位置已经传给你了,请注意.")) {
                     this.step++;
                     Game.instance.quest = new InfectedQuest();
                  }
                  break;
               case 1:
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         case 10:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance()
                     .showMessage(-1, "指挥所:", "克里斯,无人机发现有数量较多的变种丧尸与丧尸犬,请小心,如果情况允许请消灭他们,以免发生意外.位置已经传给你了,请注意.")) {
                     this.step++;
                     Game.instance.quest = new CleanupTask();
                  }
                  break;
               case 1:
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         case 11:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance()
                     .showMessage(-1, "指挥所:", "克里斯,这里是指挥中心.前方貌似有个手上装了链条的变态,你要小心啊.")) {
                     this.step++;
                     Game.instance.quest = new ChainMonsterQuest();
                  }
                  break;
               case 1:
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         case 12:
            switch (this.step) {
               case 0:
                  if (GameCanvas.getInstance().showMessage(-1, "指挥所:", "克里斯,这里是指挥中心,听到请回答.")) {
                     this.step++;
                     Game.instance.quest = new QuestPanel();
                  }
                  break;
               case 1:
                  if (GameCanvas.getInstance().showMessage(3, "克里斯:", "收到.")) {
                     this.step++;
                  }
                  break;
               case 2:
                  if (GameCanvas.getInstance().showMessage(-1, "指挥所:", "告诉你一个好消息,还记得你之前见过的那个长了三个脑袋还能分裂的可怕怪物吗?")) {
                     this.step++;
                  }
                  break;
               case 3:
                  if (GameCanvas.getInstance()
                     .showMessage(
                        -1, "指挥所:", "看来他们比较惦记你，一会你又得和那些东西见面了，我们在离你不远的地方扫描到他们的信号，祝你好运！"
                     )) {
                     this.step++;
                  }
                  break;
               case 4:
                  Zombie.scenes[15] = TaskConfirmScreen.getInstance();
                  GameCanvas.getInstance().setPending(15);
                  GameCanvas.player.endCutscene();
                  GameCanvas.getInstance().hideMessage();
                  this.step = 0;
                  return true;
            }
            break;
         // Any other id, including -1 when no call was placed, ends the cutscene and reports
         // completion at once.
         default:
            GameCanvas.player.endCutscene();
            return true;
      }

      return false;
   }

   /**
    * abort and stop both only clear the call id, pending flag and step.
    */
   public final void abort() {
      this.reset();
   }

   public final void stop() {
      this.reset();
   }

   /**
    * Counts 0, 1, 2, 3, then wraps from 3 back to 0; it also clears the current call.
    */
   public final void advanceCycle() {
      if (this.cycleIndex == 3) {
         this.cycleIndex = 0;
      } else {
         this.cycleIndex++;
      }

      this.reset();
   }
}
