/*
 * Parser binder that answers every binding callback from a JavaRecognizer only by passing the
 * callback name and its arguments to logArgs, inherited from AbstractParserBinder. The constructor
 * links binder and parser both ways: the binder keeps the parser through a weak reference, while
 * the parser gets this binder as its delegate and is told which AST node class to build. The log,
 * logln and timestamp methods print only when the inherited verbose flag is set.
 */
package sellatix.util.antlr;

import antlr.Token;
import antlr.collections.AST;

import java.lang.ref.WeakReference;

/**
 * Default parser binder that only logs each binding call.
 */
public class DefaultParserBinder extends AbstractParserBinder {
   /**
    * Weak, so this binder does not keep the parser alive; once the parser is collected, getParser
    * yields null.
    */
   protected final WeakReference parser;

   /**
    * Registers itself with the parser before any parsing, so the parser's binding callbacks reach
    * this object and it builds nodes of the named CommonAST class.
    */
   public DefaultParserBinder(JavaRecognizer parser) {
      this.parser = new WeakReference(parser);
      parser.setParserBinderDelegate(this);
      parser.setASTNodeClass("sellatix.util.antlr.CommonAST");
   }
   /**
    * Null when the parser has been garbage collected; callers must check for that.
    */
   protected JavaRecognizer getParser() { return this.parser == null ? null : (JavaRecognizer)this.parser.get(); }

   /**
    * Each of these forwards to the matching underscore method only when verbose is true; otherwise
    * the message is dropped.
    */
   public void log(String msg) { if (this.verbose) _log(msg); }
   public void logln(String msg) { if (this.verbose) _logln(msg); }
   public void timestamp(String msg) { if (this.verbose) _timestamp(msg); }

   ////////////////// COMMON BINDING ROUTINES
   public void bindPackageDef(AST packageName) { logArgs("bindPackageDef", packageName); }
   public void bindImport(AST importName) { logArgs("bindImport", importName); }
   //////////////////// BIND CLASS
   public void bindClassDef(AST className) { logArgs("bindClassDef", className); }
   public void endBindClassDef() { logArgs("endBindClassDef"); }
   //////////////////// BIND SUPER CLASS
   public void bindSuperClass(AST superClassName) { logArgs("bindSuperClass", superClassName); }
   //////////////////// BIND METHOD PREPARE
   public void bindMethodDef(AST methodName, AST modifiers, AST type, AST paramNames) {
      logArgs("bindMethodDef", methodName, modifiers, type, paramNames);
   }
   public void endBindMethodDef() { logArgs("endMethodDef"); }
   //////////////////// BIND FIELD PREPARE
   public void bindFieldDef(AST fieldName, AST modifiers) { logArgs("bindFieldDef", fieldName, modifiers); }
   //////////////////// BIND OTHER
   public void bindVariableDecl(AST typeName, Token token) { logArgs("bindVariableDecl", typeName, token); }
   public void bindTypeCast(AST typeName) { logArgs("bindTypeCast", typeName); }
   //////////////////// BIND METHOD CALL
   public void bindPIdentMethodCall(Token pIdentifier, AST scopeIdentifier) {
      logArgs("bindPIdentMethodCall", pIdentifier, scopeIdentifier);
   }
   public void bindPrimMethodCall(Token methodName, AST primitiveArg) {
      logArgs("bindPrimMethodCall", methodName, primitiveArg);
   }
   public void bindSuperMethodCall(Token superName, AST superCallArgs) {
      logArgs("bindSuperMethodCall", superName, superCallArgs);
   }
   //////////////////// BIND VARIABLE ACCESS
   public void bindFieldVarAccess(String variableName) { logArgs("bindSuperMethodCall", variableName); }
   //////////////////// END BIND METHOD CALL
   public void endBindMethodCall() { logArgs("endBindMethodCall"); }
   //////////////////// BIND THROWS CLAUSE
   public void bindThrowsClause(AST throwsList) { logArgs("bindThrowsClause", throwsList); }
}
