package com.fenvedex.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method call.
 */
public final class MethodCall extends PlanNode {
    /**
     * The name of the method.
     */
    private final String methodName;

    /**
     * The method to execute.
     */
    private Method method;
    
    /**
     * The class in which the method is looked up. If not specified,
     * the result type of the target is used.
     */
    private Class declaringClass;
    
    /**
     * Whether a target is specified for the method.
     */
    private final boolean hasThis;
    
    /**
     * The argument sub-plans.
     */
    private QueryNode[] args;
    
    /**
     * The value plan of the target.
     */
    private final ValueNode target;
    
    /**
     * The value plans of the args.
     */
    private ValueNode[] argPlans;
    
    /**
     * Constructs a method call. A <code>null</code> <code>target</code>
     * denotes a call without a target.
     */
    public MethodCall(QueryContext ctx, Token token, Class declaringClass, QueryNode target, String methodName, QueryNode args) {
        // The target node, when present, always comes first in the child chain, and the argument
        // nodes follow it.
        super(ctx, token);
        this.declaringClass = declaringClass;
        this.methodName = methodName;
        if (target != null) {
            hasThis = true;
            firstChild = target;
            // This links the target to the argument list, so the chain is target, arg0, arg1 and
            // so on. getArgPlan and toString step past the first child when hasThis is set.
            firstChild.next = args;
            this.target = target.getPlan();
        }
        else {
            hasThis = false;
            firstChild = args;
            this.target = null;
        }
        
        // Count the number of arguments
        int n = 0;
        // An empty argument list leaves n at zero, so both arrays are empty and the method is
        // looked up with no parameter types.
        QueryNode arg = args;
        while (arg != null) {
            n++;
            arg = arg.next;
        }
        
        // Allocate arrays for arguments
        this.args = new QueryNode[n];
        argPlans = new ValueNode[n];
        
        // Find the method
        resolveMethod(token);

        // Hook up to the query plans of the argument query nodes
        arg = args;
        for (int i = 0; i < n; i++) {
            this.args[i] = arg;
            argPlans[i] = arg.getPlan();
            arg = arg.next;
        }
        Environment.verify();
    }

    /**
     * Resolves the method to call.
     */
    private void resolveMethod(Token token) {
        // If no declaring class specified, assuming it is same as the target
        if (declaringClass == null) {
            // Without an explicit declaring class, the lookup uses the result type of the first
            // child.
            declaringClass = firstChild.getResultType();
        }
        
        // Find the types of all arguments
        int n = args.length;
        Class types[] = new Class[n];
        QueryNode arg = firstChild;
        if (hasThis) {
            arg = arg.next;
        }
        for (int i = 0; i < n; i++) {
            types[i] = arg.getResultType();
            arg = arg.next;
        }
        
        // Find the method
        ObjectList methods = TypeHelper.findMethod(declaringClass, methodName, types);
        int mc = methods.size();
        // No match is a query error. With several matches, only the first two signatures are
        // reported.
        if (mc == 0) {
            throw token.error(ErrorMessages.methodNotFound.format(methodName, declaringClass.getName()));
        }
        if (mc > 1) {
            throw token.error(ErrorMessages.ambiguousMethod.format(
                    methodName,
                    declaringClass.getName(),
                    TypeHelper.getMemberSignature((Method)methods.get(0)),
                    TypeHelper.getMemberSignature((Method)methods.get(1))));
        }

        // Save the method and result type
        method = (Method)methods.get(0);
        // This lets invoke reach methods that are not public without raising
        // IllegalAccessException.
        method.setAccessible(true);
        resultType = method.getReturnType();
    }
    
    /**
     * Returns the value plan of the target of the method if present; otherwise
     * return <code>null</code>.
     */
    public QueryNode getTargetPlan() {
        return hasThis ? firstChild : null;
    }
    
    /**
     * Returns the plan that computes the ith argument to the method.
     */
    public QueryNode getArgPlan(int i) {
        QueryNode arg = firstChild;
        if (hasThis) {
            arg = arg.next;
        }
        while (i-- > 0) {
            arg = arg.next;
        }
        return arg;
    }

    /**
     * Returns the estimated evaluation cost.
     */
    @Override
    public double getCost() {
        return 2;
    }

    /**
     * Executes this method call, using the generated sub-plans.
     */
    @Override
    public void execute() {
        // Every child, including the target, is executed before any value is read, so all argument
        // values are ready below.
        for (QueryNode arg = firstChild; arg != null; arg = arg.next) {
            arg.execute();
        }
        try  {
            try {
                if (!hasThis) {
                    resetResult();
                }
                Object[] actualArgs = new Object[args.length];
                // The order of filling does not matter here, because each value was already
                // computed above.
                for (int i = actualArgs.length; i-- > 0;) {
                    actualArgs[i] = getArgValue(i);
                }
                // A null target value is what Method.invoke expects for a static method.
                setResult(method.invoke(getTargetValue(), actualArgs));
            }
            catch (IllegalArgumentException e) {
                throw ErrorMessages.queryMethodInvocationFailed.format(
                        e,
                        methodName);
            }
            catch (IllegalAccessException e) {
                throw ErrorMessages.queryMethodInvocationFailed.format(
                        e,
                        methodName);
            }
            catch (InvocationTargetException e) {
                throw ErrorMessages.queryMethodInvocationFailed.format(
                        e,
                        methodName);
            }
        }
        catch (NullPointerException e) {
            // A null pointer during evaluation yields a reset result
            resetResult();
        }
        catch (ClassCastException e) {
            // similar to NPE
            resetResult();
        }
    }
    
    /**
     * Returns the value of the method target.
     */
    private Object getTargetValue() {
        return (target == null) ? null : target.getValue();
    }

    /**
     * Returns the value of the ith method argument.
     */
    private Object getArgValue(int i) {
        return argPlans[i].getValue();
    }
    
    /**
     * Returns the descriptor describing this node for debugging.
     */
    @Override
    public DescriptorNode2 describe() {
        DescriptorNode2 head = super.describe();
        String qualifiedName = methodName;
        if (declaringClass != null) {
            qualifiedName = declaringClass.getName() + '.' + qualifiedName;            
        }
        head.setAttribute("hasThis", String.valueOf(hasThis));
        return head;
    }
    
    /**
     * Returns a short label for use in description.
     */
    @Override
    String label() {
        return methodName;
    }
    
    /**
     * Returns a human-readable representation of this construct.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(64);
        QueryNode arg = firstChild;
        if (hasThis) {
            buf.append(arg).append('.');
            arg = arg.next;
        }
        buf.append(methodName).append('(');

        while (arg != null) {
            buf.append(arg);
            arg = arg.next;
        }
        buf.append(')');
        return buf.toString();
    }
}
