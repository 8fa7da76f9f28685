package com.fenvedex.core;

/**
 * Implements the || logical operator.
 */
public final class OrNode extends PlanNode {
    
    public OrNode(final Token token, final QueryNode right) {
        super(token, right);
        valueType = boolean.class;
        complete();
    }

    /**
     * Checks all operands: true if any operand is true, otherwise null if any
     * operand is null, otherwise false.
     */
    @Override
    public void forwardCheck() {
        
        QueryNode operand = this.firstOperand;
        // Despite the name, true when any operand evaluated to null.
        boolean rightMet = false; // true if any operand is null
        do {
            
            operand.forwardCheck();
            
            // Three-valued logic: the first true operand ends the loop; null loses only to true.
            if( operand.checkResult.isNull() ) {
                rightMet = true;
            }
            else if( operand.checkResult.getValue().isTrue() ) {
                setCheckResult(BooleanValue.TRUE);
                return;
            }
            
            operand = operand.next;
            
        } while( operand != null );
        
        if( rightMet ) {
            setCheckResult(NullValue2.NULL);
        }
        else {
            setCheckResult(BooleanValue.FALSE);
        }
    }

    @Override
    String operatorName() {
        return "or"; //$NON-NLS-1$
    }

}
