/*
 * Lets CommandDispatcher.dispatchCommand run as a Runnable, using the args it is given and the
 * activity, context, device, button and view of the owning CommandThread2.
 */
package com.ixveren.myav.remote;

class CommandRunnable implements Runnable {
    final String[] args;
    final CommandThread2 owner;
    CommandRunnable(CommandThread2 thisoo,String[] argumentArray) {
        this.owner = thisoo;
        this.args = argumentArray;
    }

    @Override
    public void run() {
        CommandDispatcher.dispatchCommand(this.owner.activity,this.owner.context,args, owner.deviceIndex, owner.buttonIndex, 999,owner.view);
    }

}
