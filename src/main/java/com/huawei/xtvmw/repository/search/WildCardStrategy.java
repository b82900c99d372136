/*
 * Decides whether a criteria involves wildcard matching. It returns true at once when the criteria
 * is flagged as a wildcard search; otherwise a visitor walks the condition tree and sets a flag on
 * LIKE conditions and on simple conditions that use one of the four like operators. If the walk
 * throws, the answer is also true.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.BetweenCondition;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaVisitor;
import com.huawei.xtvmw.condition.DualCondition;
import com.huawei.xtvmw.condition.EmptyCondition;
import com.huawei.xtvmw.condition.InCondition;
import com.huawei.xtvmw.condition.LikeCondition;
import com.huawei.xtvmw.condition.LogicalOperator;
import com.huawei.xtvmw.condition.NotCondition;
import com.huawei.xtvmw.condition.NullCondition;
import com.huawei.xtvmw.condition.SimpleCondition;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.condition.TrueCondition;

import java.util.List;

public class WildCardStrategy implements UncacheStrategy {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(WildCardStrategy.class);


    public  boolean accept(Criteria criteria) {
        if (criteria.isWildCardSearch()) {
            return true;
        }

        WildCardVisitor visitor = new WildCardVisitor();
        try {
            // The visitor's flag depends on the order in which conditions are visited, because
            // visitText can clear it.
            criteria.accept(visitor);
            return visitor.isWildCard();
        }
        catch (Exception e) {
            logger.error("Exception", e);
        }
        // Reached only after an exception, so a criteria that cannot be walked is treated as a
        // wildcard search.
        return true;
    }

    private static class WildCardVisitor implements CriteriaVisitor {
        private boolean isWildCard = false;

        public void visitClass(Class clazz, boolean searchChild) {
        }

        /**
         * Both sides of a dual condition are visited, left first, so a like operator anywhere in
         * an and/or tree sets the flag.
         */
        public void visitDual(DualCondition dualCondition) throws Exception {
            dualCondition.getLeft().accept(this);
            dualCondition.getRight().accept(this);
        }

        public void visitIn(InCondition inCondition) {
        }

        public void visitBetween(BetweenCondition betweenCondition) {
        }

        public void visitNull(NullCondition nullCondition) {
        }

        public void visitEmpty(EmptyCondition emptyCondition) {
        }

        public void visitTrue(TrueCondition trueCondition) {
        }

        /**
         * The negated condition is not visited, so a like operator inside a NOT leaves the flag
         * unchanged.
         */
        public void visitNot(NotCondition notCondition) throws Exception {
        }

        public void visitLike(LikeCondition likeCondition) {
            this.isWildCard = true;
        }

        public void visitCriteriaOrder(List orders) {
        }

        public void visitSimple(SimpleCondition simpleCondition) {
            // Only these four operators set the flag; any other operator leaves it as it was.
            if (LogicalOperator.LIKE == simpleCondition.getOperator())
                isWildCard = true;
            else if (LogicalOperator.LEFTLIKE == simpleCondition.getOperator())
                isWildCard = true;
            else if (LogicalOperator.RIGHTLIKE == simpleCondition.getOperator())
                isWildCard = true;
            else if (LogicalOperator.SPECIFICLIKE == simpleCondition.getOperator())
                isWildCard = true;
        }

        public void visitText(TextCondition textCondition) {
            // Sets the flag to false, which overrides a like match found earlier in the same walk.
            isWildCard = false;
        }

        public boolean isWildCard() {
            return isWildCard;
        }
    }
}
