/*
 * Plays scripted story cutscenes as dialogue, one line per accepted call, choosing the script by
 * an event id. A single shared controller keeps a byte step counter. Each call to advance first
 * calls the player's beginCutscene, then fetches the game canvas from scene slot 6 and asks it to
 * show the line for the current step; the counter moves on only when showMessage returns true.
 * Some steps also post a notice, add an inventory item, move actors or enable dialogue calls.
 * After a script's last line the counter resets to zero, the message is hidden, the player's
 * endCutscene runs and advance returns true; every other call returns false, and event 42 shows
 * its lines on the ending screen instead.
 */
package unnamed;

/**
 * Holds no per-event data: every script is literal text inside advance, so the only mutable state
 * is the step counter, and that one counter serves all event ids. Each script is an outer case
 * whose inner switch numbers its lines from zero and ends with a closing case that resets the
 * counter. A new script that follows this pattern gets the same timing and reset rules as the
 * existing ones.
 */
public final class StoryController {
    /**
     * Created lazily by getInstance on its first call and reused after that, so the step counter
     * it carries lasts between calls and between scripts. No shown code sets it back to null.
     */
    private static StoryController instance;
    /**
     * Index of the next line to request in whichever script advance is running. It starts at zero,
     * goes up by one each time a line is accepted, and returns to zero only in a script's closing
     * case. Because one field serves every event id, a caller must keep passing the same id until
     * advance returns true; switching ids midway starts the other script at the leftover index, or
     * at no matching case at all. The highest value any script reaches is 31, in event 32, well
     * below the byte limit of 127, so the increment cannot wrap.
     */
    private byte step;

    /**
     * Package-visible and empty; field defaults give a step of zero, so a newly built controller
     * starts any script at its first line.
     */
    StoryController() {
    }

    /**
     * Returns the shared controller, building it on the first call. Every later call hands back
     * the same object, so the step left by an unfinished script is still there for the next
     * caller.
     */
    public static StoryController getInstance() {
        // Only the first call finds the field empty; after that this branch is skipped and the
        // existing controller is returned with whatever step it holds.
        if (instance == null) {
            instance = new StoryController();
        }
        // The same object is returned on every call after the first, so code that caches the
        // result and code that calls again see one shared counter.
        return instance;
    }

    /**
     * Runs one tick of the script chosen by eventId and reports whether that script has just
     * finished. Each call shows or re-requests at most one line, so a script of N lines needs at
     * least N + 1 calls: N calls whose showMessage returns true, plus one closing call that hides
     * the message and returns true. Every call that gets false from showMessage adds one more. Ids
     * with no case, such as 31 or 40, reach the final return false on each call and leave the step
     * untouched.
     */
    public final boolean advance(final byte eventId) {
        // Runs on every call before the event is looked up. On a script's closing call endCutscene
        // follows later in the same call, so the last of the pair the player receives is the end;
        // for ids with no case no endCutscene follows at all.
        GameCanvas.player.beginCutscene();
        // Scene slot 6 is read and cast afresh on each call; if that slot held another type, the
        // cast would throw a ClassCastException before any step changes. It is fetched even for
        // event 42, whose case never uses it.
        final GameCanvas gameCanvas = (GameCanvas)Zombie.scenes[6];
        // Selects the script. Each outer case owns an inner switch on the shared step, so the pair
        // (eventId, step) picks exactly one branch. When an inner case breaks, control reaches the
        // outer case's own break and then the final return false, so only a closing case can end
        // the method early.
        switch (eventId) {
            // Four-line script whose closing case is at step 4; with showMessage returning true on
            // each first try it finishes on the fifth call. All four lines pass the same first
            // argument and label.
            case 0: {
                // The inner switch dispatches by value, so the written order of the cases does not
                // matter; here step 2 is listed before step 1, yet the lines still play 0, 1, 2,
                // 3.
                switch (this.step) {
                    // Entry point of the script, since a finished script always leaves step at
                    // zero.
                    case 0: {
                        // showMessage receives the first argument, the label and the text; only
                        // its boolean result is used here. A false result leaves step at 0, so the
                        // next call requests this same line again.
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u8fd9\u662f\u600e\u4e48\u4e86,\u5934\u597d\u75db,\u773c\u775b\u4e5f\u770b\u4e0d\u5927\u6e05\u695a?")) {
                            // Moving the counter inside the true branch is what makes the next
                            // call ask for the following line; the line after this one is not
                            // requested in the same call.
                            ++this.step;
                            break;
                        }
                        // Reached when showMessage returned false: nothing changes and the method
                        // drops through to return false, so the same request repeats on the next
                        // call.
                        break;
                    }
                    // Written before step 1 but reached only after it, because the step value, not
                    // the position in the source, picks the case.
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5230\u5e95\u53d1\u751f\u4e86\u4ec0\u4e48?\u8fd9\u662f\u54ea?\u6211\u4e0d\u662f\u5728\u8b66\u5bdf\u5c40\u5417?\u600e\u4e48\u4f1a\u5230\u8fd9\u91cc\u6765?...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // A line made only of dots still needs its own accepted call, costing one
                        // tick like any longer line.
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Last line of this script; accepting it moves step to 4, but the closing
                    // actions wait for the next call.
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4ec0\u4e48\u58f0\u97f3?\u8c01!\u563f!\u522b\u8dd1,\u7b49\u7b49!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Closing case: it shows nothing itself, so the line accepted at step 3 stays
                    // on screen until the call after it was accepted. Its reset, hide and
                    // endCutscene run in that order and then the method returns true.
                    case 4: {
                        // Resetting here means the next advance call, for any id, starts at that
                        // script's first line; without it a following script would begin at index
                        // 4.
                        this.step = 0;
                        // Takes down the dialogue left showing from step 3; the ending script
                        // calls hideText on its own screen instead.
                        gameCanvas.hideMessage();
                        // Pairs with the beginCutscene issued at the top of this same call.
                        GameCanvas.player.endCutscene();
                        // The only route to true anywhere in the method; a caller seeing true
                        // knows the counter is already back at zero and the message is hidden.
                        return true;
                    }
                }
                // Shared exit for each step that did not close the script, including a step value
                // with no case in this script, which changes nothing and returns false.
                break;
            }
            // Same shape as event 0: four lines closing at step 4, with step 2 again written ahead
            // of step 1. Running it right after event 0 finished starts at its first line because
            // event 0's close left step at 0.
            case 1: {
                // Same dispatch on the shared counter; a leftover value above 4 would match no
                // case here and the call would return false.
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u554a,\u8fd9\u91cc\u8fd9\u4e48\u70ed\u95f9\u554a!\u54c8\u55bd!\u8bf7\u95ee\u8fd9\u91cc\u662f\u4ec0\u4e48\u5730\u65b9?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u4e9b\u4e1c\u897f\u90fd\u662f\u4ec0\u4e48...\u7ad9\u4f4f,\u4e0d\u7136\u6211\u5c31\u5f00\u67aa\u4e86!!!\u7ad9\u4f4f,\u4f60\u4eec\u542c\u4e0d\u61c2\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "...\u89c1\u9b3c,\u8fd9\u4e9b\u4eba\u5b8c\u5168\u5931\u63a7\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 1, reached on the fifth call at the earliest.
                    case 4: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Seven lines, closing at step 7. The first five lines pass first argument -1 and the
            // last two pass 3, each unchanged; the cases are written in the order 0, 3, 2, 1, 4,
            // 5, 6, 7, which does not affect playback.
            case 2: {
                switch (this.step) {
                    case 0: {
                        // Passes -1 as the first argument; showMessage receives it as is and its
                        // result gates the step as in every other line.
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u8b66\u6025\u901a\u62a5!\u8b66\u6025\u901a\u62a5!\u6d63\u718a\u5e02\u76ee\u524d\u5df2\u7ecf\u5927\u89c4\u6a21\u7206\u53d1\u4e0d\u660e\u751f\u7269\u75c5\u6bd2,\u5bfc\u81f4\u5927\u6279\u5c45\u6c11\u4e2d\u6bd2,\u53d8\u5f02\u6210\u4e3a\u4e27\u5c38.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Written second but played fourth, after steps 1 and 2.
                    case 3: {
                        // Escaped quotation marks inside the text are literal characters of the
                        // line.
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u8bf7\u52a1\u5fc5\u4e8e\u6b21\u65e516:00\u4e4b\u524d\u8d76\u5f80\u5e02\u4e2d\u5fc3\u6700\u9ad8\u7684\u5927\u697c\"\u8fdc\u671b\u89d2\u96c6\u56e2\u5927\u697c\u5929\u53f0\",\u5c4a\u65f6\u4f1a\u6709\u519b\u65b9\u76f4\u5347\u673a\u8fdb\u884c\u6700\u540e\u4e00\u6b21\u6551\u63f4\u884c\u52a8.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u76ee\u524d\u5c1a\u6709\u90e8\u5206\u672a\u53ca\u65f6\u64a4\u79bb\u7684\u5c45\u6c11,\u5982\u679c\u4f60\u8fd8\u80fd\u542c\u5230\u8fd9\u6bb5\u5e7f\u64ad.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u75c5\u6bd2\u4f20\u64ad\u6781\u4e3a\u8fc5\u901f,\u6d63\u718a\u5e02\u5df2\u7ecf\u88ab\u519b\u65b9\u63a7\u5236,\u5e76\u5f00\u59cb\u7d27\u6025\u758f\u6563\u5e02\u6c11,\u4e3a\u4e86\u963b\u6b62\u75c5\u6bd2\u5411\u5176\u4ed6\u57ce\u5e02\u8513\u5ef6,\u519b\u65b9\u4f1a\u5728\u5408\u9002\u7684\u65f6\u5019\u6d63\u718a\u5e02\u8fdb\u884c\u5927\u89c4\u6a21\u7a7a\u88ad,\u7a7a\u88ad\u65f6\u95f4\u5c06\u4f1a\u53e6\u884c\u5e7f\u64ad\u901a\u544a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u90a3\u4e9b\u8fd8\u6d3b\u7740\u7684\u4eba\u4eec,\u613f\u4e0a\u5e1d\u4fdd\u4f51\u4f60\u4eec!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // From this step on the script passes first argument 3 with a different label;
                    // argument and label are chosen per line, independently of the lines before.
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e27\u5c38?,\u521a\u624d\u90a3\u4e9b\u4e1c\u897f\u5e94\u8be5\u5c31\u662f.\u770b\u6765\u6211\u5f97\u8d76\u5feb\u5148\u79bb\u5f00\u8fd9\u9b3c\u5730\u65b9!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u7136\u540e\u518d\u8d76\u5f80\"\u8fdc\u671b\u89d2\u96c6\u56e2\u5927\u53a6\u5929\u53f0\"")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Worked example with one acceptance per call: calls 1 to 7 show and accept
                    // steps 0 to 6, and call 8 lands here, resets, hides and returns true.
                    case 7: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Worked example: with step 0, a call whose showMessage returns false returns false
            // and keeps step 0; a call returning true moves step to 1 and still returns false;
            // step 1 behaves the same; the next call finds step 2, resets and returns true. At
            // least three calls in all.
            case 3: {
                switch (this.step) {
                    case 0: {
                        // First of two lines, both with first argument 3.
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u524d\u9762\u5e94\u8be5\u5c31\u662f\u51fa\u53e3\u4e86")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u554a,\u662f\u521a\u624d\u8dd1\u6389\u7684\u90a3\u4e2a\u4eba!\u7b49\u7b49\u6211,\u7b49\u7b49!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 3, reached after two accepted lines.
                    case 2: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Four lines alternating first arguments 5 and 3, closing at step 4.
            case 4: {
                switch (this.step) {
                    case 0: {
                        // The text is a run of ASCII symbols passed verbatim; like any other line,
                        // it moves on only after showMessage returns true.
                        if (gameCanvas.showMessage(5, "\u80d6\u4e27\u5c38:", "#$%^&*(&^@#$%^&")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u563f,\u8001\u5144!\u4f60\u5728\u8bf4\u4e9b\u4ec0\u4e48\u5462?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(5, "\u80d6\u4e27\u5c38:", "*......%#\uffe5%!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Last line of event 4; its acceptance leaves step at 4 for the close.
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "......\u8fd9\u4e0b\u4e0d\u597d\u529e\u4e86...\u5f97\u5c0f\u5fc3\u4ed6\u624b\u91cc\u7684\u5200")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 4.
                    case 4: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Two lines then a close at step 2, so at least three calls.
            case 5: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5929\u54ea!\u8fd9\u4e48\u591a\u4e27\u5c38.\u96be\u9053\u6211\u5230\u4f20\u8bf4\u4e2d\u7684\u731b\u9b3c\u8857\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u592a\u5371\u9669\u4e86,\u8981\u5c3d\u91cf\u907f\u514d\u51b2\u7a81!\u51b2\u5230\u5bf9\u9762\u7684\u5927\u697c\u91cc.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 5.
                    case 2: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Four lines closing at step 4; the middle two pass first argument 5 with a label
            // different from the outer lines.
            case 6: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u547c!\u7ec8\u4e8e\u5230\u4e86.\u5916\u9762\u771f\u5371\u9669.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // The label here is passed as plain text; the same label is used again
                        // later in this method with other first arguments.
                        if (gameCanvas.showMessage(5, "???:", "\u4e11\u516b\u602a,\u4f60\u522b\u8fc7\u6765!\u4f60...\u4f60\u60f3\u5e72\u561b!\u8d70\u5f00\u554a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(5, "???:", "\u4e0d\u8981!\u4e0d\u8981!\u6551\u547d\u554a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e8c\u697c\u6709\u52a8\u9759,\u5f97\u5148\u53bb\u770b\u770b,\u8bf4\u4e0d\u5b9a\u4e5f\u662f\u5e78\u5b58\u8005.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 6.
                    case 4: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Twenty-five lines closing at step 25, and the first script with side effects between
            // lines: a notice after step 6, an actor shift after step 7 and another notice after
            // step 17. Each side effect sits in the same true branch as the increment, so it fires
            // once per run of the script, on the call that accepts its line, and again only if the
            // script is replayed from step 0.
            case 7: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(5, "???:", "\u4e0d\u8981!\u4e0d\u8981\u554a!\u6551\u547d!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // First argument 4 appears only in this script, on steps 1, 3 and 6.
                        if (gameCanvas.showMessage(4, "\u602a\u7269:", "\u54fc\u54e7...\u54fc\u54e7...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u563f,\u79bb\u5979\u8fdc\u70b9!\u8bf4\u4f60\u5462,\u62ff\u7740\u94c1\u7403\u7684\u808c\u8089\u7537!\u8d70\u5f00!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(4, "\u602a\u7269:", "\u54fc\u54e7...\u54fc\u54e7...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "...\u7ea2\u8272\u7684\u773c\u775b?\u8fd9\u773c\u775b\u6211\u54ea\u770b\u5230\u8fc7")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u7684\u5934...\u597d\u75db...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Step 6 both shows a line and, once it is accepted, posts a notice.
                    case 6: {
                        if (gameCanvas.showMessage(4, "\u602a\u7269:", "\u54fc\u54e7...\u54fc\u54e7...")) {
                            ++this.step;
                            // Posted after the increment on the call that accepts step 6, so the
                            // notice is set before step 7's line is first requested on the next
                            // call. The array has two elements and only the second carries text.
                            gameCanvas.setNotice(new String[] { "", "\u602a\u7269\u53d1\u73b0\u4e86\u514b\u91cc\u65af,\u8f6c\u8eab\u79bb\u5f00." });
                            break;
                        }
                        break;
                    }
                    // Step 7 carries the actor shift; if showMessage returns false nothing moves
                    // and the line is requested again.
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u547c!\u4f60\u6ca1\u4e8b\u5427?")) {
                            // The counter moves before the actor loop, but both happen in this
                            // call, so the shift lands after step 7's line is accepted and before
                            // step 8's line is first shown.
                            ++this.step;
                            // shift every actor whose value is 5 by 100 to the right
                            for (int i = 0; i < StageManager.actors.size(); ++i) {
                                // Each element of StageManager.actors is cast to CombatActor, so
                                // each actor in that list must be one; another type would throw
                                // here and stop the shift partway. The loop re-reads size on each
                                // pass.
                                final CombatActor actor = (CombatActor)StageManager.actors.elementAt(i);
                                // The 5 here is compared with the value from getTypeId; it is not
                                // the first argument given to showMessage.
                                if (actor.getTypeId() == 5) {
                                    // Only x changes; y is read and written back as is. Worked
                                    // example: an actor at (40, 120) with a matching type id ends
                                    // at (140, 120). Because step has already moved past 7, no
                                    // second shift happens in this run.
                                    actor.setPosition(actor.getX() + 100, actor.getY());
                                }
                            }
                            break;
                        }
                        break;
                    }
                    // By the time this line is requested, the shift from step 7 has already been
                    // applied.
                    case 8: {
                        if (gameCanvas.showMessage(5, "???:", "\u4e0d\u8981\u8fc7\u6765,\u4f60\u4eec\u8fd9\u4e9b\u6076\u5fc3\u7684\u602a\u7269,\u6eda\u5f00!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u51b7\u9759\u4e00\u70b9,\u5c0f\u59d0,\u51b7\u9759\u4e00\u70b9,\u6211\u662f\u6b63\u5e38\u4eba.\u4f60\u770b,\u6b63\u5e38\u4eba,\u61c2\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(5, "???:", "\u554a!\u54e6,\u5bf9\u4e0d\u8d77,\u521a\u624d\u592a\u7d27\u5f20.\u591a\u4e8f\u4e86\u4f60,\u6211\u624d\u6ca1\u88ab\u521a\u624d\u90a3\u4e2a\u4e24\u773c\u7ea2\u5149\u7684\u602a\u7269\u5403\u6389,\u8c22\u8c22!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u662f\u514b\u91cc\u65af!\u521a\u521a\u5728\u697c\u4e0b\u542c\u89c1\u4f60\u5728\u53eb\u6551\u547d.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u6211\u662f\u827e\u4e3d\u897f\u4e9a,\u4e00\u540d\u8bb0\u8005!\u4f60\u4e5f\u542c\u5230\u4e86\u5e7f\u64ad\u4e86\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u662f\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u6211\u4eec\u4e00\u8d77\u5427,\u8bf4\u4e0d\u5b9a\u6211\u8fd8\u80fd\u5e2e\u4f60\u505a\u4e00\u4e9b\u4e8b\u60c5\u5462.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4f60\u662f\u4ece\u7814\u7a76\u6240\u8fc7\u6765\u7684\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u662f\u554a\u4f60\u600e\u4e48\u77e5\u9053?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Step 17 also carries a notice, issued only when its line is accepted.
                    case 17: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u662f\u8ffd\u7740\u4f60\u8fc7\u6765\u7684.")) {
                            ++this.step;
                            // Set in the true branch right after the increment, so it is issued
                            // once, when step 17 is accepted, ahead of step 18's line.
                            gameCanvas.setNotice(new String[] { "", "\u514b\u91cc\u65af\u8bb2\u8ff0\u4e86\u4ed6\u4ece\u9192\u6765\u81f3\u4eca\u7684\u7ecf\u8fc7." });
                            break;
                        }
                        break;
                    }
                    case 18: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u4e2a\u4eba\u539f\u6765\u5c31\u662f\u4f60\u554a,\u6211\u8fd8\u4ee5\u4e3a\u4e27\u5c38\u4f1a\u8bb2\u8bdd\u4e86,\u5413\u6b7b\u6211\u4e86,\u6211\u624d\u4e00\u76f4\u5f80\u524d\u8dd1.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 19: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u5230\u8fd9\u91cc\u540e,\u6211\u60f3\u4ece\u8fd9\u4e2a\u7535\u68af\u4e0a\u5929\u53f0,\u4f46\u662f\u5b83\u597d\u50cf\u6ca1\u7535\u4e86,\u5361\u5728\u9876\u697c\u4e0b\u4e0d\u6765.\u5907\u7528\u7535\u6e90\u6211\u4e5f\u4e0d\u77e5\u9053\u5728\u54ea,\u6240\u4ee5\u624d\u60f3\u901a\u8fc7\u697c\u68af\u6162\u6162\u8d70\u4e0a\u53bb.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 20: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u6ca1\u60f3\u5230\u624d\u722c\u5230\u4e09\u697c,\u5c31\u9047\u5230\u5f88\u591a\u7684\u4e27\u5c38,\u6211\u614c\u5fd9\u4e2d\u9003\u56de\u6765,\u5c31\u78b0\u5230\u4e86\u521a\u624d\u90a3\u4e2a\u602a\u7269!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 21: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u73b0\u5728\u79bb\u519b\u65b9\u6551\u63f4\u65f6\u95f4\u8fd8\u67095\u4e2a\u591a\u5c0f\u65f6,\u6211\u4eec\u5f97\u5148\u627e\u4e9b\u6b66\u5668,\u624d\u6709\u5e0c\u671b\u4e0a\u5230\u9876\u697c!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 22: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u770b\u8fc7\u8fd9\u5927\u53a6\u7684\u7ed3\u6784\u5206\u5e03\u56fe,\u4fdd\u5b89\u5ba4\u5c31\u5728\u4e8c\u697c\u7684\u4e00\u4e2a\u62d0\u89d2\u5904,\u90a3\u91cc\u5e94\u8be5\u6709\u50a8\u5907\u7740\u7684\u6b66\u5668.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 23: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u6211\u4eec\u5148\u53bb\u90a3\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 24: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8d70\u5427!\u4e00\u76f4\u5f80\u524d\u8d70\u5e94\u8be5\u5c31\u662f\u4fdd\u5b89\u5ba4\u4e86.\u4fdd\u6301\u8b66\u60d5!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Twenty-five accepted lines plus this close make at least twenty-six calls
                    // for the whole script.
                    case 25: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Eight lines closing at step 8; step 2 carries both a notice and an inventory
            // addition.
            case 8: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u91cc\u5e94\u8be5\u5c31\u662f\u4fdd\u5b89\u5ba4\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u6211\u4eec\u627e\u627e,\u6709\u6ca1\u6709\u4ec0\u4e48\u6b66\u5668?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Until showMessage returns true for this line, neither the notice nor the
                    // inventory addition below happens.
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u627e\u5230\u4e00\u628a\u65e5\u672c\u5200")) {
                            ++this.step;
                            // The notice goes out before the inventory addition, both after the
                            // increment, so all three take effect together in this call.
                            gameCanvas.setNotice(new String[] { "", "\u5f97\u5230\u592a\u5200" });
                            // Adds to Game.instance.inventory once per run, in the same call that
                            // accepts step 2. Replaying event 8 from step 0 would reach this
                            // branch again and add once more, since nothing here checks what the
                            // inventory already holds.
                            Game.instance.inventory.add((byte)2, 0, 255);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u518d\u627e\u627e,\u6709\u6ca1\u6709\u67aa\u68b0\u4e4b\u6b66\u5668?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Step 4 passes first argument -1 with an empty label; it still waits for
                    // showMessage to return true like the other lines.
                    case 4: {
                        if (gameCanvas.showMessage(-1, "", "\u7830...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u697c\u4e0a\u6709\u67aa\u58f0?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u597d\u50cf\u662f,\u4f30\u8ba1\u697c\u4e0a\u8fd8\u6709\u5176\u4ed6\u5e78\u5b58\u8005!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4f60\u5728\u8fd9\u7b49\u6211,\u6211\u53bb\u770b\u770b!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 8, reached on the ninth call at the earliest.
                    case 8: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line then a close at step 1, the shortest script shape here: two calls at
            // minimum.
            case 9: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u67aa\u58f0\u662f\u4ece\u697c\u4e0a\u4f20\u6765\u7684,\u4ece\u8fd9\u91cc\u76f4\u8d70\u5c31\u80fd\u4e0a\u697c,\u8981\u5feb!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 9.
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Three lines closing at step 3.
            case 10: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u563f,\u4f19\u8ba1,\u6ca1\u4e8b\u5427?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // The middle line passes first argument 5 with a label of its own.
                        if (gameCanvas.showMessage(5, "\u7537\u58f0:", "\u5475\u5475,\u529b\u6c14\u8017\u5c3d\u800c\u5df2,\u8fd8\u6b7b\u4e0d\u4e86,\u4f11\u606f\u4e00\u4e0b\u5c31\u597d\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u73b0\u5728\u53ef\u6ca1\u65f6\u95f4\u4f11\u606f,\u5916\u9762\u805a\u96c6\u7684\u4e27\u5c38\u8d8a\u6765\u8d8a\u591a,\u6211\u4eec\u5f97\u5148\u56de\u4e8c\u697c\u4fdd\u5b89\u5ba4.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 10.
                    case 3: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Twenty-one lines closing at step 21, with a notice after step 19 and, alone among
            // the scripts, a DialogueController call when it closes.
            case 11: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u554a,\u4f60\u7ec8\u4e8e\u56de\u6765\u4e86,\u514b\u91cc\u65af.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(5, "\u7537\u58f0:", "\u563f,\u4f60\u597d,\u6211\u53eb\u5927\u536b,\u662f\u4e2a\u7ef4\u4fee\u5de5.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u4f60\u597d,\u5148\u8fc7\u6765\u4f11\u606f\u5427!\u6211\u662f\u827e\u4e3d\u897f\u4e9a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // First argument 0 first appears in this script.
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u514b\u91cc\u65af,\u521a\u624d\u975e\u5e38\u611f\u8c22!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u522b\u5ba2\u6c14,\u4f60\u5148\u4f11\u606f\u4e00\u4e0b,\u4e00\u4f1a\u517b\u8db3\u4f53\u529b\u6740\u4e0a\u53bb.\u827e\u4e3d\u897f\u4e9a,\u4f60\u6709\u6ca1\u6709\u627e\u5230\u5176\u4ed6\u7684\u6b66\u5668?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u521a\u624d\u6211\u627e\u5230\u4e00\u4e9b\u6b66\u5668\u96f6\u4ef6,\u8fd8\u6709\u51e0\u90e8\u80fd\u7528\u7684\u901a\u8fc5\u673a.\u5176\u4ed6\u7684\u6b66\u5668\u4e0d\u662f\u574f\u4e86,\u5c31\u662f\u6ca1\u5f39\u836f!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6709\u6b66\u5668\u5c31\u884c,\u6211\u53ef\u4ee5\u4fee\u597d\u8fd9\u4e9b\u6b66\u5668,\u8fd8\u80fd\u5f3a\u5316\u4ed6\u4eec,\u8ba9\u4ed6\u4eec\u7684\u5a01\u529b\u66f4\u5927.\u5b50\u5f39\u4e5f\u4e0d\u7528\u62c5\u5fc3,\u6211\u8fd9\u91cc\u6709\u5f88\u591a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u592a\u597d\u4e86,\u8fd9\u6837\u6211\u4eec\u5c31\u80fd\u987a\u5229\u6740\u4e0a\u5929\u53f0!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e0d\u8fc7\u73b0\u5728\u6211\u5f97\u53bb\u627e\u4e2a\u4eba,\u4ed6\u53eb\u4e54\u6cbb,\u662f\u4e2a\u6709\u540d\u7684\u751f\u5316\u5b66\u535a\u58eb.\u5148\u524d\u4e0e\u4ed6\u5728\u5927\u697c\u4e2d\u9003\u907f\u4e27\u5c38\u7684\u65f6\u5019\u8d70\u6563\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e54\u6cbb\u535a\u58eb?......")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u662f\u554a,\u4e54\u6cbb\u535a\u58eb!\u4f60\u8ba4\u8bc6\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u54e6,\u4e0d,\u4e0d\u8ba4\u8bc6.\u53ea\u662f\u6709\u4e9b\u8033\u719f.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e54\u6cbb\u535a\u58eb\u5bf9\u6211\u6709\u6551\u547d\u4e4b\u6069,\u6211\u5fc5\u987b\u627e\u5230\u4ed6!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u4f60\u73b0\u5728\u8fd9\u4e48\u865a\u5f31,\u8fd8\u662f\u518d\u4f11\u606f\u4e00\u4e0b\u518d\u53bb\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u7b49\u4e0d\u6025\u4e86,\u6211\u6015\u535a\u58eb\u6709\u4e8b!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u90a3\u4f60\u544a\u8bc9\u6211\u4f60\u4eec\u5206\u5f00\u7684\u4f4d\u7f6e,\u6216\u8005\u4ed6\u5927\u6982\u4f1a\u5728\u4ec0\u4e48\u5730\u65b9.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u4eec\u57286\u697c\u5206\u5f00\u7684,\u4ed6\u8eab\u4e0a\u7684\u67aa\u6ca1\u591a\u5c11\u5b50\u5f39,\u5e94\u8be5\u5c31\u5728\u9644\u8fd1\u6ca1\u8d70\u591a\u8fdc.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 17: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d\u7684,\u4f60\u4f11\u606f,\u6211\u53bb\u770b\u770b,\u4e00\u4f1a\u56de\u6765!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 18: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u4eec\u57286\u697c\u5206\u5f00\u7684,\u4ed6\u8eab\u4e0a\u7684\u67aa\u6ca1\u591a\u5c11\u5b50\u5f39,\u5e94\u8be5\u5c31\u5728\u9644\u8fd1\u6ca1\u8d70\u591a\u8fdc.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Step 19 posts a notice when accepted.
                    case 19: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u4f60\u5e26\u4e0a\u8fd9\u4e2a,\u597d\u8054\u7edc.")) {
                            ++this.step;
                            // Posted in the same call that accepts step 19, before step 20's line
                            // is requested.
                            gameCanvas.setNotice(new String[] { "", "\u5f97\u5230\u901a\u8baf\u5668" });
                            break;
                        }
                        break;
                    }
                    case 20: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u8fd9\u91cc\u53ef\u4ee5\u4e3a\u4f60\u63d0\u4f9b\u4e00\u4e9b\u5b50\u5f39\u548c\u6b66\u5668,\u5f53\u4f60\u6709\u80fd\u529b\u4f7f\u7528\u66f4\u5f3a\u7684\u6b66\u5668\u7684\u65f6\u5019,\u6211\u4e5f\u53ef\u4ee5\u5e2e\u4f60\u6539\u9020\u6b66\u5668.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 11 runs enableCalls first, then the usual reset, hide and
                    // endCutscene, so by the time this call returns true enableCalls has already
                    // run.
                    case 21: {
                        // Obtained through DialogueController's own getInstance rather than stored
                        // here; it runs once per completed run of event 11 and nowhere else in
                        // this method.
                        DialogueController.getInstance().enableCalls();
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line, close at step 1.
            case 12: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u73b0\u5728\u8fd9\u662f\u4e8c\u697c,\u53bb\u516d\u697c\u770b\u770b\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Ten lines closing at step 10, with no side effects; after the first three lines,
            // which pass 3, the first argument alternates between 1 and 3.
            case 13: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u547c!\u7ec8\u4e8e\u5230\u516d\u697c\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e54\u6cbb\u535a\u58eb!\u4e54\u6cbb\u535a\u58eb!\u4f60\u5728\u9644\u8fd1\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6ca1\u4eba\u554a,\u5230\u5904\u770b\u770b\u5427")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u514b\u91cc\u65af,\u514b\u91cc\u65af!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6536\u5230,\u8bf7\u8bb2!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u5927\u536b\u8dd1\u4e86,\u6211\u62e6\u4e0d\u4f4f\u4ed6?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8dd1\u4e86?\u4ed6\u4e00\u4e2a\u4eba\u627e\u535a\u58eb\u53bb\u4e86\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u662f\u554a,\u4ed6\u8bf4\u4ed6\u7b49\u4e0d\u53ca\u4e86.\u7136\u540e\u62ff\u8d77\u67aa\u5c31\u51b2\u51fa\u53bb\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u89c1\u9b3c,\u4ed6\u5f80\u54ea\u91cc\u53bb\u4e86?\u4ed6\u671d\u697c\u4e0b\u8dd1\u53bb\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u597d\u6211\u53bb\u627e\u4ed6.\u4f60\u81ea\u5df1\u5c0f\u5fc3.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 13.
                    case 10: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line closing at step 1.
            case 14: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4ed6\u600e\u4e48\u4e00\u4e2a\u4eba\u5c31\u51b2\u51fa\u53bb\u4e86\u5462!\u521a\u5728\u827e\u4e3d\u897f\u4e9a\u8bf4\u5f80\u697c\u4e0b\u8dd1\u4e86,\u6211\u53bb\u4e00\u697c\u770b\u770b\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line with first argument 0, close at step 1.
            case 15: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u514b\u91cc\u65af,\u6765\u7684\u6b63\u597d!\u5e2e\u5e2e\u6211!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Eight lines closing at step 8.
            case 16: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4f60\u53c8\u6551\u4e86\u6211\u4e00\u547d.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u522b\u5ba2\u6c14.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // First argument 2 first appears here, at step 2 of this script.
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4f60\u597d,\u5e74\u8f7b\u4eba,\u8c22\u8c22\u4f60\u51fa\u624b\u76f8\u6551.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4f60\u5c31\u662f\u4e54\u6cbb\u535a\u58eb\u5427?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u662f\u7684,\u8fd9\u4f4d\u5c31\u662f\u6211\u521a\u8bf4\u7684\u4e54\u6cbb\u535a\u58eb.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u662f\u4e0d\u662f\u5728\u54ea\u91cc\u89c1\u8fc7\u4f60?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e54\u6cbb\u535a\u58eb\u4ee5\u524d\u7ecf\u5e38\u51fa\u73b0\u5728\u62a5\u7eb8\u4e0a,\u4f60\u5f53\u7136\u89c1\u8fc7\u4ed6!\u4ed6\u53ef\u662f\u540d\u4eba.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u539f\u6765\u662f\u8fd9\u6837\u554a!\u6211\u4eec\u5148\u56de\u5230\u4fdd\u5b89\u5ba4\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 16.
                    case 8: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Nineteen lines closing at step 19, with one notice posted when step 2 is accepted.
            case 17: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u4f60\u4eec\u56de\u6765\u4e86\u554a,\u6ca1\u4e8b\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6ca1\u4e8b,\u4e0d\u7528\u62c5\u5fc3")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u536b\u6211\u60f3\u95ee\u4f60\u4e00\u4ef6\u4e8b\u60c5.")) {
                            ++this.step;
                            // Issued together with the step increment, so it precedes step 3's
                            // line.
                            gameCanvas.setNotice(new String[] { "", "\u514b\u91cc\u65af\u51d1\u5230\u5927\u536b\u8033\u8fb9,\u4f4e\u58f0\u95ee\u9053" });
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4f60\u662f\u600e\u4e48\u627e\u5230\u4e54\u6cbb\u535a\u58eb\u7684?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u5728\u534a\u8def\u4e0a\u9047\u89c1\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5f53\u65f6\u4ed6\u4e00\u4e2a\u4eba\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u5f53\u7136\u662f,\u4f60\u600e\u4e48\u8fd9\u4e48\u95ee?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u54e6,\u6ca1\u4ec0\u4e48,\u6211\u53ea\u662f\u89c9\u5f97\u4ed6\u4e00\u4e2a\u4eba\u5728\u5927\u697c\u91cc\u78b0\u89c1\u4e27\u5c38,\u8fd8\u6beb\u53d1\u65e0\u4f24\u633a\u4e0d\u5bb9\u6613\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u5475\u5475,\u771f\u7684\u8036!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d\u5427\u73b0\u5728\u8ba8\u8bba\u4e00\u4e0b\u600e\u4e48\u5230\u8fbe\u5929\u53f0\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u4eec\u5fc5\u987b\u501f\u52a9\u4e00\u4e9b\u5176\u4ed6\u624b\u6bb5\u624d\u80fd\u987a\u5229\u5230\u8fbe\u5929\u53f0.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u6211\u8fd8\u4e0d\u80fd\u79bb\u5f00\u8fd9\u91cc,\u6211\u8fd8\u6709\u672a\u5b8c\u6210\u7684\u5de5\u4f5c!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u8fd8\u662f\u8d76\u7d27\u9003\u5427,\u535a\u58eb!\u8fd9\u91cc\u8fd9\u4e48\u5371\u9669,\u800c\u4e14\u519b\u65b9\u5c31\u8981\u53d1\u52a8\u7a7a\u88ad\u4e86,\u5230\u65f6\u5019\u60f3\u8dd1\u90fd\u6765\u4e0d\u53ca\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u6211\u7684\u75c5\u6bd2\u8840\u6e05\u6837\u672c\u8fd8\u7559\u5728\u5b9e\u9a8c\u5ba4\u91cc.\u6211\u8fd8\u6ca1\u6709\u5b8c\u6210\u8840\u6e05\u7684\u7814\u7a76,\u6211\u4e0d\u80fd\u5c31\u8fd9\u4e48\u653e\u5f03.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d\u5427,\u4f60\u544a\u8bc9\u6211\u5b83\u4eec\u5728\u54ea,\u6211\u5e2e\u4f60\u62ff\u56de\u6765.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5c31\u5728\u4e0b\u6c34\u9053\u7684\u5bc6\u5ba4\u91cc.\u4ee5\u73b0\u5728\u7684\u60c5\u51b5,\u4e0b\u6c34\u9053\u8d70\u5230\u5934\u4f60\u5c31\u4f1a\u53d1\u73b0\u90a3\u4e2a\u5bc6\u5ba4.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u4f60\u521a\u624d\u8fd8\u6655\u5012\u4e86,\u4f60\u73b0\u5728\u5c31\u8981\u4e00\u4e2a\u4eba\u51b2\u51fa\u53bb\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 17: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5982\u679c\u535a\u58eb\u7684\u8840\u6e05\u80fd\u7814\u7a76\u6210\u529f\u7684\u8bdd,\u80fd\u6551\u4e0d\u5c11\u4eba\u5462.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 18: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u8c22\u8c22\u4f60,\u514b\u91cc\u65af.\u8fd9\u680b\u697c\u5927\u95e8\u51fa\u53bb\u4f60\u5c31\u80fd\u770b\u89c1\u4e00\u4e2a\u4e0b\u6c34\u9053\u5165\u53e3,\u4e0b\u53bb\u540e\u5411\u53f3\u8d70\u5230\u5c3d\u5934\u4f60\u5c31\u4f1a\u53d1\u73b0\u90a3\u4e2a\u5bc6\u5ba4.\u795d\u4f60\u597d\u8fd0.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 19: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line, then the close at step 1.
            case 18: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u524d\u9762\u90a3\u4e2a\u76d6\u5b50\u6253\u5f00\u7684\u5e94\u8be5\u5c31\u662f\u535a\u58eb\u8bf4\u7684\u5165\u53e3.\u8fd9\u91cc\u8fd9\u4e48\u591a\u4e27\u5c38,\u8fd8\u662f\u907f\u5f00\u4e3a\u5999!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line, then the close at step 1, so two calls at minimum.
            case 19: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u554a!\u8fd9\u5473\u9053\u771f\u96be\u95fb!\u5f97\u8d76\u7d27\u627e\u5230\u535a\u58eb\u7684\u4e1c\u897f\u5feb\u70b9\u56de\u53bb!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Six lines closing at step 6.
            case 20: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u91cc\u5e94\u8be5\u5c31\u662f\u535a\u58eb\u6240\u8bf4\u7684\u5bc6\u5ba4.\u539f\u6765\u4e0b\u6c34\u9053\u91cc\u8fd8\u6709\u8fd9\u79cd\u5730\u65b9.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u4e9b\u8bbe\u5907\u548c\u6211\u9192\u8fc7\u6765\u7684\u5730\u65b9\u5f88\u76f8\u4f3c\u554a,\u4ed6\u4eec\u4e4b\u95f4\u6709\u4ec0\u4e48\u8054\u7cfb\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // This script passes first argument 2 on steps 2 and 4 and 3 on its other
                        // lines.
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u547c\u53eb\u514b\u91cc\u65af,\u542c\u5230\u8bf7\u56de\u7b54")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4f60\u597d\u535a\u58eb,\u6211\u5df2\u7ecf\u5230\u4f60\u8bf4\u7684\u5730\u65b9\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u90a3\u5e94\u8be5\u5c31\u5728\u91cc\u9762\u7684\u623f......\u5179......\u5179")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5582?\u5582?\u65ad\u7ebf\u4e86,\u8fdb\u53bb\u770b\u770b\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Three lines closing at step 3; first argument 5 opens it.
            case 21: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(5, "???:", "\u545c\u545c............")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8c01\u5728\u54ea\u91cc?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e0a\u5e1d\u554a!\u8c01\u5bb6\u7684\u72d7\u957f\u8fd9\u4e48\u5927...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Two lines, close at step 2.
            case 22: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u7ec8\u4e8e\u5e72\u6389\u4e86.\u8fd9\u662f\u4ec0\u4e48\u4e1c\u897f...... ")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u770b\u6765\u8fd9\u4e2a\u5c31\u662f\u535a\u58eb\u9700\u8981\u7684\u8d44\u6599,\u8be5\u56de\u53bb\u548c\u4ed6\u4eec\u6c47\u5408\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Twenty-two lines closing at step 22, with no side effects between them; at least
            // twenty-three calls.
            case 23: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u514b\u91cc\u65af\u56de\u6765\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4f60\u6ca1\u4e8b\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4f60\u7ec8\u4e8e\u56de\u6765\u4e86,\u4e1c\u897f\u62ff\u5230\u4e86\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u6ca1\u4e8b.\u535a\u58eb,\u4f60\u770b\u662f\u8fd9\u4e2a\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u54c8\u54c8\u54c8\u54c8,\u5c31\u662f\u8fd9\u4e2a,\u6709\u4e86\u8fd9\u4e2a\u6211\u624d\u80fd\u7ee7\u7eed\u7814\u7a76\u8840\u6e05.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5475\u5475,\u795d\u4f60\u65e9\u65e5\u7814\u7a76\u51fa\u75c5\u6bd2\u8840\u6e05.\u6211\u4eec\u73b0\u5728\u7814\u7a76\u4e00\u4e0b\u8be5\u600e\u4e48\u5230\u8fbe\u5929\u53f0\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u521a\u624d\u4ed4\u7ec6\u770b\u8fc7\u8fd9\u5ea7\u697c\u7684\u8bbe\u8ba1\u56fe.\u8fd9\u5927\u53a6\u603b\u5171\u670942\u5c42\u9ad8,\u5982\u679c\u6211\u4eec\u5f92\u6b65\u6740\u4e0a\u5929\u53f0,\u6015\u662f\u4ef6\u4e0d\u592a\u5bb9\u6613\u7684\u4e8b.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u4eec\u5fc5\u987b\u501f\u52a9\u4e00\u4e9b\u5176\u4ed6\u624b\u6bb5\u624d\u80fd\u987a\u5229\u5230\u8fbe\u5929\u53f0.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u4e4b\u524d\u7814\u7a76\u8fc7\u8fd9\u5e62\u697c\u7684\u7535\u68af,\u5b83\u53ea\u662f\u6ca1\u7535,\u4e0d\u80fd\u542f\u52a8\u800c\u5df2.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u60f3\u5982\u679c\u80fd\u591f\u6fc0\u6d3b\u5907\u7528\u7535\u6e90,\u90a3\u6211\u4eec\u8fd8\u6709\u673a\u4f1a\u6d3b\u7740\u5230\u5929\u53f0.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u770b\u6765\u8fd9\u662f\u73b0\u5728\u6700\u597d\u7684\u529e\u6cd5\u4e86,\u4f60\u4eec\u89c9\u5f97\u600e\u4e48\u6837?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u6211\u540c\u610f.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5c31\u8fd9\u6837\u5427.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Step 13 advances under the same rule as its neighbours.
                    case 13: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e0d\u8fc7,\u514b\u91cc\u65af\u6211\u6709\u4e00\u4ef6\u4e8b\u60c5\u9700\u8981\u4f60\u5e2e\u5fd9.")) {
                            // Unlike its neighbours this branch has no break inside the if; the
                            // break after it is reached on both paths, so step still moves only
                            // when showMessage returns true.
                            ++this.step;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4ec0\u4e48\u4e8b\u60c5?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u9700\u8981\u5907\u4e00\u4e2a\u5de5\u5177\u7bb1\u4ee5\u9632\u7535\u6e90\u635f\u574f\u6216\u8005\u5176\u4ed6\u610f\u5916.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d\u7684,\u6211\u8981\u53bb\u54ea\u91cc\u5e2e\u4f60\u5f04\u4e00\u4e2a\u5de5\u5177\u7bb1\u5462.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 17: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6709\u4e9b\u4e27\u5c38\u8eab\u4e0a\u4e5f\u8bb8\u4f1a\u6709\u6211\u9700\u8981\u7684\u4e1c\u897f,\u4f46\u6211\u4e0d\u786e\u5b9a\u662f\u54ea\u4e00\u53ea.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 18: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6211\u77e5\u9053\u4e86,\u6240\u6709\u4e27\u5c38\u7684\u8eab\u4e0a\u90fd\u6709\u53ef\u80fd\u5e26\u7740\u4f60\u8981\u7684\u4e1c\u897f,\u5bf9\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 19: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u554a!\u662f\u7684!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 20: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u6ca1\u95ee\u9898,\u6211\u53bb\u627e\u627e\u4e00\u4f1a\u56de\u6765.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 21: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u591a\u8c22\u4f60\u4e86!\u6211\u5148\u51c6\u5907\u4e00\u4e0b!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for event 23.
                    case 22: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line, close at step 1.
            case 24: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e1c\u897f\u62ff\u5230\u4e86.\u8d76\u7d27\u56de\u53bb\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Three lines closing at step 3.
            case 25: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u536b,\u4f60\u8981\u7684\u7bb1\u5b50.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u554a\u54c8!\u5c31\u662f\u8fd9\u4e2a.\u6211\u4eec\u51fa\u53d1\u5427,\u63a7\u7535\u5ba4\u5c31\u5728\u516d\u697c.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d,\u6211\u4eec\u8d70\u5427,\u4fdd\u6301\u8b66\u60d5.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line with first argument 0, close at step 1.
            case 26: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u524d\u9762\u90a3\u4e2a\u623f\u95f4\u5c31\u662f\u63a7\u7535\u5ba4,\u5feb!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Nine lines closing at step 9, with notices posted when steps 2 and 4 are accepted.
            case 27: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u7ec8\u4e8e\u6765\u5230\u7535\u529b\u4f9b\u5e94\u5ba4\u4e86,\u597d\u9ed1\u554a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u7b49\u7b49,\u6211\u627e\u627e\u7d27\u6025\u5907\u7528\u7535\u6e90\u5728\u54ea.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u627e\u5230\u4e86,\u6211\u5c31\u60f3\u8fd9\u4e48\u9ad8\u7ea7\u7684\u4e00\u5e62\u5927\u53a6\u4e0d\u53ef\u80fd\u6ca1\u7d27\u6025\u5907\u7528\u7535\u6e90\u7684.")) {
                            ++this.step;
                            // Lands after step 2 is accepted, ahead of step 3's line.
                            gameCanvas.setNotice(new String[] { "", "\u7535\u529b\u4f9b\u5e94\u5ba4\u4eae\u4e86\u8d77\u6765..." });
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u536b,\u8fd9\u4e1c\u897f\u80fd\u4fee\u597d\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6ca1\u95ee\u9898,\u5305\u5728\u6211\u8eab\u4e0a!")) {
                            ++this.step;
                            // Second notice of this script, tied to step 4 the same way.
                            gameCanvas.setNotice(new String[] { "", "\u7247\u523b,\u7535\u529b\u53d1\u52a8\u673a\u5f00\u59cb\u8f6c\u52a8\u8d77\u6765......" });
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u7ec8\u4e8e\u641e\u5b9a\u4e86!\u54c8\u54c8!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u8d70\u5427\u73b0\u5728\u6211\u4eec\u53bb7\u697c")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e3a\u4ec0\u4e48\u8981\u53bb7\u697c?6\u697c\u6ca1\u7535\u68af\u4e48?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "7\u697c\u4ee5\u4e0b\u7684\u7535\u6e90\u6307\u793a\u706f\u90fd\u662f\u706d\u7684.\u5e94\u8be5\u662f\u7535\u8def\u6709\u70b9\u95ee\u9898,\u4e0d\u7ba1\u4e86,\u4e0a7\u697c\u518d\u8bf4.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Four lines closing at step 4, with a notice when step 2 is accepted.
            case 28: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u770b\u6765\u7b49\u7535\u68af\u4e0b\u6765\u8fd8\u6709\u6bb5\u65f6\u95f4.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(5, "\u4e27\u5c38:", "\u545c......\u545c......\u545c......")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e0d\u597d,\u6709\u5927\u7fa4\u7684\u4e27\u5c38\u56f4\u8fc7\u6765\u4e86.")) {
                            ++this.step;
                            // Set after step 2 is accepted and before step 3's line.
                            gameCanvas.setNotice(new String[] { "", "\u5728\u7535\u68af\u4e0b\u6765\u4e4b\u524d\u8ba9\u81ea\u5df1\u6d3b\u4e0b\u6765." });
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u5bb6\u5feb\u8fdb\u7535\u68af!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Three steps before the close at step 3, but the first shows no dialogue.
            case 29: {
                switch (this.step) {
                    // Unlike other opening steps, this one has no condition.
                    case 0: {
                        // Step 0 only posts a notice, with no showMessage call, so the first call
                        // of this script moves straight to step 1 and the first dialogue line is
                        // requested on the second call. Minimum calls: one for step 0, one each
                        // for steps 1 and 2, one to close, four in all.
                        gameCanvas.setNotice(new String[] { "", "\u56db\u4eba\u9003\u8fdb\u7535\u68af,\u8fc5\u901f\u5173\u4e0a\u7535\u68af..." });
                        // Runs on every call that reaches step 0, so the notice is set exactly
                        // once per run.
                        ++this.step;
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u5e0c\u671b\u80fd\u987a\u5229\u5230\u8fbe\u5929\u53f0!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e0a\u5e1d\u4fdd\u4f51!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Six lines closing at step 6; steps 0 to 3 pass first argument 1, and steps 4 and 5
            // pass 3.
            case 30: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u5929\u554a!\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u76f4\u5347\u673a\u5b8c\u4e86!\u6211\u4eec\u9003\u4e0d\u6389\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u662f\u5b83!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u514b\u91cc\u65af,\u662f\u5b83,\u90a3\u4e2a\u7ea2\u773c\u602a\u7269!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4ed6\u53d1\u73b0\u6211\u4eec\u4e86.\u5c0f\u5fc3!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Ids jump from 30 to 32, so 31 has no case and returns false on every call. This is
            // the longest script: thirty-one lines closing at step 31, the highest step any script
            // uses, with notices after steps 9, 14 and 30.
            case 32: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u547c,\u771f\u96be\u5bf9\u4ed8,\u6211\u4eec\u6682\u65f6\u5b89\u5168\u4e86!\u8fd9\u91cc\u5e94\u8be5\u6ca1\u6709\u5176\u4ed6\u602a\u7269\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u5168\u5b8c\u4e86!\u76f4\u5347\u673a\u88ab\u8fd9\u602a\u7269\u6bc1\u6389\u4e86,\u770b\u6765\u6211\u4eec\u6ca1\u6709\u5e0c\u671b\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u600e\u4e48\u529e!\u8fd9\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u602a\u7269!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u8fd9\u662f\u4e00\u4e2a\u53d7\u5230\u5f3a\u5316\u75c5\u6bd2\u5f71\u54cd\u7684\u53d8\u5f02\u79cd,\u6bd4\u666e\u901a\u4e27\u5c38\u8981\u5389\u5bb3\u7684\u591a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4e27\u5c38\u53ea\u662f\u4e00\u5177\u6ca1\u6709\u81ea\u4e3b\u610f\u8bc6\u7684\u884c\u5c38\u8d70\u8089,\u53d7\u7740\u75c5\u6bd2\u672c\u80fd\u7684\u652f\u914d.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4f46\u5b83\u4eec\u4e0d\u540c,\u5b83\u4eec\u5728\u53d8\u5f02\u8fc7\u7a0b\u4e2d\u5f97\u5230\u4e86\u8fdb\u5316,\u8fd9\u4e00\u70b9\u4f60\u4eec\u5e94\u8be5\u53ef\u4ee5\u770b\u5f97\u51fa\u6765,\u5b83\u548c\u666e\u901a\u4e27\u5c38\u5e76\u4e0d\u76f8\u540c,\u5728\u5b83\u4eec\u7684\u610f\u8bc6\u91cc\u4f1a\u6bc1\u706d\u4e00\u5207\u548c\u4ed6\u4eec\u4e0d\u4e00\u6837\u7684\u751f\u7269.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u800c\u67d0\u4e9b\u8fdb\u5316\u8fc7\u7684\u53d8\u79cd,\u751a\u81f3\u4f1a\u6709\u81ea\u4e3b\u610f\u8bc6.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4ed6\u4eec\u7684\u80fd\u529b\u662f\u4e27\u5c38\u7684\u6570\u5341\u500d,\u6709\u65f6\u5019\u4e5f\u4f1a\u6709\u7ec4\u7ec7\u7684\u8fdb\u884c\u884c\u52a8,\u653b\u51fb\u67d0\u4e2a\u76ee\u6807.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u554a...\u90a3\u4e0d\u662f\u975e\u5e38\u53ef\u6015\u554a!\u5982\u679c\u6211\u4eec\u8981\u662f\u78b0\u89c1\u4e00\u4e2a\u8fd9\u6837\u7684\u602a\u7269,\u90a3\u6211\u4eec\u4e0d\u662f...!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u54c8\u54c8\u54c8\u54c8,\u8fdb\u5316\u5b8c\u5168\u7684\u53d8\u5f02\u79cd,\u80fd\u529b\u5c06\u4f1a\u51cc\u9a7e\u4e8e\u4e00\u5207\u751f\u7269\u4e4b\u4e0a,\u5b83\u4eec\u80fd\u591f\u6467\u6bc1\u4e00\u5207!")) {
                            ++this.step;
                            // Notice issued when step 9 is accepted.
                            gameCanvas.setNotice(new String[] { "", "\u4e54\u6cbb\u773c\u795e\u4e2d\u6d41\u9732\u51fa\u4e00\u4e1d\u5149\u8292!" });
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u53ef\u662f\u6211\u4eec\u63a5\u7740\u8be5\u600e\u4e48\u529e?\u7b49\u6b7b\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u54c8\u54c8\u54c8\u54c8!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u4f60\u8fd8\u7b11\u5f97\u51fa\u6765\u554a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u592a\u597d\u4e86,\u98de\u673a\u4e0a\u7684\u8054\u7edc\u8bbe\u5907\u8fd8\u6709\u6551,\u53ea\u8981\u80fd\u4fee\u7406\u597d,\u8bf4\u4e0d\u5b9a\u80fd\u548c\u5916\u754c\u53d6\u5f97\u8054\u7cfb.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u554a,\u90a3\u592a\u597d\u4e86!")) {
                            ++this.step;
                            // Notice issued when step 14 is accepted.
                            gameCanvas.setNotice(new String[] { "", "\u8fc7\u4e86\u7247\u523b" });
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u8036!\u641e\u5b9a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6709\u4eba\u5417?\u6709\u4eba\u5728\u90a3\u8fb9\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 17: {
                        // First argument -1 is passed on steps 17 and 20 to 24 of this script.
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u5179...\u6536\u5230,\u8fd9\u91cc\u662f\u6d77\u519b\u9646\u6218\u961f...\u5179...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 18: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6211\u4eec\u662f\u6d63\u718a\u5e02\u7684\u5e78\u5b58\u8005,\u8fdc\u671b\u89d2\u5927\u697c\u7684\u76f4\u5347\u673a\u88ab\u6bc1\u4e86,\u98de\u673a\u4e0a\u7684\u6551\u63f4\u4eba\u5458\u4e5f\u5168\u90e8\u9635\u4ea1\u4e86,")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 19: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u73b0\u5728\u6211\u4eec\u8be5\u600e\u4e48\u529e?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 20: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u5179...\u600e\u4e48\u4f1a\u8fd9\u6837,\u5f88\u9057\u61be...\u6c99...\u6211\u4eec\u73b0\u5728\u53ea\u80fd...\u5179")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 21: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u53ea\u80fd\u5c06\u76f4\u5347\u673a\u505c\u5728\u6d63\u718a\u5e02...\u5179...\u673a\u573a")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 22: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u65f6\u95f4\u4e3a\u660e\u5929\u4e0b\u534813:00...\u5179...\u6211\u4eec\u53ea\u4f1a...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 23: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u505c\u7559\u4e00\u4e2a\u5c0f\u65f6,\u7a7a\u88ad\u4f1a\u572814:30\u5f00\u59cb,\u5e0c\u671b...\u4f60\u4eec\u80fd\u8d76...\u5179...\u5230")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 24: {
                        if (gameCanvas.showMessage(-1, "\u519b\u65b9:", "\u901a\u8bdd...\u5179...\u7ed3\u675f")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 25: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u8fd9\u4e0b\u6211\u4eec\u6709\u6551\u4e86,\u53ea\u662f,\u53ea\u662f,\u6211\u4eec\u4f1a\u4e0d\u4f1a\u8d76\u5f97\u6025.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 26: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4ece\u5730\u56fe\u4e0a\u6765\u770b,\u8981\u8fc7\u53bb\u8fd8\u662f\u6709\u4e9b\u8ddd\u79bb\u7684,\u8def\u4e0a\u8fd9\u4e48\u591a\u4e27\u5c38,\u5728\u52a0\u4e0a\u6211\u4eec\u53c8\u6ca1\u6709\u4ea4\u901a\u5de5\u5177,\u5c3d\u529b\u5427...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 27: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u536b,\u73b0\u5728\u8981\u9ebb\u70e6\u4f60\u5e2e\u5fd9\u591a\u6539\u88c5\u4e9b\u67aa\u68b0\u5f39\u836f,\u597d\u5bf9\u4ed8\u90a3\u4e9b\u4e27\u5c38.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 28: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u6ca1\u95ee\u9898,\u5305\u5728\u6211\u8eab\u4e0a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 29: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u597d\u4e86,\u6211\u4eec\u4ece\u8857\u9053\u76f4\u63a5\u524d\u5f80\u673a\u573a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 30: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u6211\u4eec\u8fd8\u662f\u56de\u4fdd\u5b89\u5ba4\u51c6\u5907\u4e00\u4e0b\u5427!")) {
                            ++this.step;
                            // Notice issued when step 30 is accepted, just before the close.
                            gameCanvas.setNotice(new String[] { "", "\u4e00\u884c\u4eba\u56de\u5230\u4e86\u4fdd\u5b89\u5ba4.\u753b\u9762\u76f4\u63a5\u8df3\u56de\u4fdd\u5b89\u5ba4." });
                            break;
                        }
                        break;
                    }
                    // Highest step reached anywhere, 31; after thirty-one accepting calls this
                    // thirty-second one closes the script.
                    case 31: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Five lines closing at step 5.
            case 33: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u514b\u91cc\u65af\u51c6\u5907\u597d\u4e86\u5417?\u90a3\u5c31\u51fa\u53d1\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u79bb\u5f00\u8fd9\u9b3c\u5730\u65b9!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u662f\u4ece\u8857\u9053\u53bb\u673a\u573a\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u662f\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u597d\u5427,\u5feb\u8d70\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line, close at step 1.
            case 34: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5feb,\u8d70\u524d\u9762\u90a3\u4e2a\u8fc7\u9053!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Eight lines closing at step 8, passing first arguments 2, 1, 0 and 3 in turn.
            case 35: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u770b\u6765\u6b64\u8def\u4e0d\u901a\u554a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u600e\u4e48\u529e\u5462?\u8fd9\u6761\u8def\u88ab\u5835\u7684\u6c34\u6cc4\u4e0d\u901a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u4e0d\u7ba1\u4e86!\u6740\u8fc7\u53bb!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u6ca1\u7528\u7684,\u8fd9\u91cc\u592a\u591a\u4e27\u5c38\u4e86,\u60f3\u6740\u8fc7\u53bb\u662f\u4e0d\u53ef\u80fd\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u514b\u91cc\u65af,\u4f60\u662f\u4e0d\u662f\u6709\u4e00\u628a\u9ab7\u9ac5\u94a5\u5319")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u662f\u7684.\u5728\u8fd9!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u8ddf\u6211\u6765.\u53bb\u4e0b\u6c34\u9053\u5bc6\u5ba4,\u8fd9\u628a\u94a5\u5319\u53ef\u4ee5\u6253\u5f00\u4e00\u4e2a\u901a\u5f80\u5730\u94c1\u7ad9\u7684\u901a\u9053.\u5730\u94c1\u7ad9\u53ef\u4ee5\u76f4\u63a5\u901a\u5f80\u673a\u573a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u90a3\u5feb\u8d70\u5427!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Five lines closing at step 5, with a notice when step 2 is accepted.
            case 36: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5c31\u662f\u8fd9\u91cc.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u90a3\u8fb9\u6709\u51e0\u4e2a\u9ed1\u9ed1\u7684\u602a\u7269!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u89c1\u9b3c,\u53c8\u662f\u5b83\u4eec,\u4e00\u53ea\u5df2\u7ecf\u591f\u96be\u5bf9\u4ed8\u4e86!")) {
                            ++this.step;
                            // Set once, in the call that accepts step 2.
                            gameCanvas.setNotice(new String[] { "", "\u53d8\u8eab\u540e" });
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "......")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u8fd9\u6837\u90fd\u884c.\u548c\u4f60\u62fc\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Three lines closing at step 3; the notice is tied to step 1.
            case 37: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e0d\u5bb9\u6613\u554a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u597d\u4e86,\u5feb\u8d70\u5427.\u522b\u78e8\u8e6d\u4e86!")) {
                            ++this.step;
                            // Issued with the step-1 increment, before step 2's line.
                            gameCanvas.setNotice(new String[] { "", "\u4e54\u6cbb\u535a\u58eb\u4f7f\u7528\u4e86\u9ab7\u9ac5\u94a5\u5319." });
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4e0d\u8fc7\u53bb\u4e86\u5730\u94c1\u7ad9\u4f30\u8ba1\u5c31\u6ca1\u65f6\u95f4\u518d\u56de\u6765\u4e86!\u4f60\u8981\u8003\u8651\u6e05\u695a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // One line with first argument 2, close at step 1.
            case 38: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u7a7f\u8fc7\u5730\u94c1\u7ad9\u5c31\u662f\u673a\u573a\u4e86,\u5feb\u8ddf\u4e0a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Seventeen lines closing at step 17; at least eighteen calls.
            case 39: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(1, "\u827e\u5229\u897f\u4e9a:", "\u6211\u4eec\u7ec8\u4e8e\u5230\u673a\u573a\u4e86,\u592a\u597d\u4e86.\u5feb\u770b,\u63a5\u6211\u4eec\u7684\u98de\u673a!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u55ef")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "????")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u535a\u58eb?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u54c8\u54c8\u54c8,\u4f60\u4eec\u8c01\u4e5f\u8d70\u4e0d.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u535a\u58eb,\u4f60\u600e\u4e48\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u76f4\u5230\u73b0\u5728,\u6211\u624d\u77e5\u9053\u4e86\u5982\u4f55\u6539\u826f\u8fd9\u4e9b\u75c5\u6bd2.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5176\u5176\u5b9e\u662f\u6211\u5236\u9020\u4e86\u751f\u5316\u5371\u673a,\u800c\u514b\u91cc\u65af,\u6211\u53ea\u662f\u8ba9\u4f60\u505a\u4e86\u4e00\u4e2a\u5c0f\u5c0f\u7684\u5b9e\u9a8c,\u68c0\u6d4b\u4e86\u4e00\u4e0b\u6211\u7684\u5b69\u5b50\u4eec\u7684\u6218\u6597\u5b9e\u529b,\u54c8\u54c8\u54c8\u54c8!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u6211\u5f97\u611f\u8c22\u4f60\u8fd9\u4e48\u5356\u529b\u7684\u4e3a\u6211\u63d0\u4f9b\u4e86\u8fd9\u4e48\u8be6\u7ec6\u7684\u5b9e\u6218\u6570\u636e!\u8fd8\u8ba9\u6211\u4eb2\u773c\u89c1\u8bc1\u4e86\u5b83\u4eec\u7684\u5f31\u70b9.\u6211\u4e0d\u4f1a\u8f9c\u8d1f\u4f60\u4e00\u756a\u597d\u610f\u7684!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u602a\u4e0d\u5f97\u6211\u603b\u89c9\u5f97\u4f60\u7684\u58f0\u97f3\u8fd9\u4e48\u8033\u719f,\u539f\u6765\u5c31\u662f\u4f60\u6d3e\u4eba\u6293\u6211\u5230\u5b9e\u9a8c\u5ba4\u7684.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u535a\u58eb,\u8fd9\u662f\u600e\u4e48\u56de\u4e8b,\u8fd9\u662f\u771f\u7684\u5417?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5927\u536b,\u51b7\u9759\u4e00\u70b9,\u4e0d\u8981\u8fd9\u4e48\u51b2\u52a8.\u5982\u679c\u4f60\u4eec\u80af\u8ddf\u968f\u6211,\u7b49\u6211\u7edf\u6cbb\u4e16\u754c\u540e,\u4e0d\u4f1a\u4e8f\u5f85\u4f60\u4eec.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (gameCanvas.showMessage(0, "\u5927\u536b:", "\u95ed\u5634!\u6df7\u86cb,\u4f60\u5bb3\u6b7b\u4e86\u8fd9\u4e48\u591a\u4eba!!!\u6211\u8981\u6740\u4e86\u4f60!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u90a3\u5c31\u522b\u602a\u6211\u4e86,\u662f\u65f6\u5019\u8ba9\u6211\u4eb2\u81ea\u4f53\u9a8c\u4e00\u4e0b\u5b8c\u7f8e\u75c5\u6bd2\u7684\u529b\u91cf\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 15: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u5927\u5bb6\u5c0f\u5fc3.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 16: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u4f60\u4eec\u8fd9\u662f\u81ea\u5bfb\u6b7b\u8def!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 17: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Ids jump from 39 to 41, so 40 has no case. Eight lines closing at step 8.
            case 41: {
                switch (this.step) {
                    case 0: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5514...\u8fd9,\u8fd9\u4e0d\u53ef\u80fd.\u6211\u82b1\u8d39\u6bd5\u751f\u7cbe\u529b\u7814\u7a76\u51fa\u6765\u7684\u75c5\u6bd2\u662f\u4e0d\u4f1a\u5931\u8d25\u7684!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u4e54\u6cbb,\u4f60\u4e0d\u7528\u6323\u624e\u4e86,\u4f60\u7684\u6b7b\u671f\u5230\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // The text mixes escaped straight quotes with curly quote characters; both
                        // are literal parts of the string.
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u54fc\u54fc,\u53ef\u601c\u7684\u51e1\u4eba!\u522b\u62ff\u90a3\u79cd\u773c\u795e\u770b\u6211!\u6211\u77e5\u9053\u4f60\u4eec\u5728\u60f3\u4e9b\u4ec0\u4e48,\u4f60\u4eec\u4ee5\u4e3a\u8fd9\u4e48\u7b80\u5355\u5c31\u7ed3\u675f\u4e86\u5417?\u4e0d,\u663e\u7136\u4e0d\u662f.\u611f\u67d3\u8fd9\u4e2a\u57ce\u5e02\u53ea\u4e0d\u8fc7\u662f\"\u516c\u53f8\"\u5e9e\u5927\u8ba1\u5212\u7684\u4e00\u4e2a\u57ab\u811a\u77f3\u800c\u5df2,\u4f60\u4eec\u8fd9\u4e9b\u53ef\u7b11\u7684\u62b5\u6297\u5bf9\u201c\u516c\u53f8\u201d\u6765\u8bf4\u6839\u672c\u4e0d\u503c\u4e00\u63d0,\u6b7b\u4ea1\u5c06\u662f\u4f60\u4eec\u552f\u4e00\u7684\u5f52\u5bbf.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u516c\u53f8?\u4ec0\u4e48\u516c\u53f8?\u4e54\u6cbb\u4f60\u7ed9\u6211\u8bf4\u6e05\u695a.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u54c8\u54c8\u54c8\u54c8!\u6211\u7684\u6b7b\u6839\u672c\u7b97\u4e0d\u4e86\u4ec0\u4e48,\"\u516c\u53f8\"\u4f1a\u7814\u7a76\u51fa\u66f4\u5f3a\u5927\u66f4\u75af\u72c2\u7684\u75c5\u6bd2,\u8fd9\u4e2a\u4e16\u754c\u4f1a\u5728\u75db\u82e6\u4e0e\u6b7b\u4ea1\u4e2d\u7ec8\u7ed3.\u800c\u6211,\u5c06\u4f1a\u5728\u65b0\u7684\u4e16\u754c\u4e2d\u83b7\u5f97\u65b0\u751f.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (gameCanvas.showMessage(3, "\u514b\u91cc\u65af:", "\u516c\u53f8\u5230\u5e95\u662f\u4ec0\u4e48,\u4e54\u6cbb!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u5f53...\u6211...\u56de\u6765...\u7684...\u65f6...\u5019,\u6211...\u5c06...\u91cd...\u65b0...\u7edf...\u6cbb!!!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (gameCanvas.showMessage(2, "\u4e54\u6cbb:", "\u554a!!!!!!!!!!!!!!!!!!!!!!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        this.step = 0;
                        gameCanvas.hideMessage();
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
            // Eleven lines closing at step 11, shown through EndingScreen.showText instead of the
            // game canvas; the shared counter, increment rule and closing order are the same as in
            // the other scripts.
            case 42: {
                // This local named instance shadows the static field of this class; inside this
                // case the name refers to the ending screen, not to the controller.
                final EndingScreen instance = EndingScreen.getInstance();
                switch (this.step) {
                    case 0: {
                        // showText takes a first argument, a label and a text, and its boolean
                        // result gates the step in the same way as showMessage.
                        if (instance.showText(1, "\u827e\u5229\u897f\u4e9a:", "\u7ed3\u675f\u4e86.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (instance.showText(3, "\u514b\u91cc\u65af:", "\u5982\u679c\u4e54\u6cbb\u8bf4\u7684\u662f\u771f\u7684,\u90a3\u8fd9\u4e2a\u4e16\u754c\u4ecd\u7136\u7b3c\u7f69\u5728\u75c5\u6bd2\u7684\u5a01\u80c1\u4e2d.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (instance.showText(0, "\u5927\u536b:", "\u597d\u5566!\u597d\u5566!\u4e0d\u8981\u591a\u60f3\u4e86!\u81f3\u5c11\u73b0\u5728\u80fd\u7761\u4e2a\u5b89\u7a33\u89c9\u4e86,\u4e0d\u662f\u4e48?\u554a!!!\u7d2f\u6b7b\u6211\u4e86!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // First argument -1 goes here with a label that is passed with 5 in
                        // earlier scripts.
                        if (instance.showText(-1, "???:", "\u4f60\u597d,\u5e74\u8f7b\u4eba.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (instance.showText(3, "\u514b\u91cc\u65af:", "\u4f60\u662f\u8c01?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (instance.showText(-1, "???:", "\u5982\u679c\u4f60\u80fd\u6d3b\u7740\u4e0b\u98de\u673a\u7684\u8bdd\u4f60\u603b\u4f1a\u77e5\u9053\u6211\u662f\u8c01\u7684,\u518d\u89c1.")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (instance.showText(3, "\u514b\u91cc\u65af:", "\u5927\u536b,\u4f60\u7684\u773c\u775b...")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (instance.showText(0, "\u5927\u536b:", "\u6211\u7684\u773c\u775b?\u6211\u7684\u773c\u775b\u600e\u4e48\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (instance.showText(1, "\u827e\u5229\u897f\u4e9a:", "\u554a!!!!!!!!!!!!!!!!!!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (instance.showText(0, "\u5927\u536b:", "\u600e\u4e48\u4e86?")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (instance.showText(3, "\u514b\u91cc\u65af:", "\u7ea2\u8272\u773c\u775b!")) {
                            ++this.step;
                            break;
                        }
                        break;
                    }
                    // Close for the ending script.
                    case 11: {
                        this.step = 0;
                        // hideText on the ending screen takes the place of the canvas's
                        // hideMessage; nothing is called on the canvas here.
                        instance.hideText();
                        // endCutscene is still sent to GameCanvas.player, matching the
                        // beginCutscene at the top of the call.
                        GameCanvas.player.endCutscene();
                        return true;
                    }
                }
                break;
            }
        }
        // Reached by each path that does not close a script: a line not yet accepted, a line just
        // accepted, a side-effect step, an unmatched step value, or an event id with no case.
        return false;
    }
}
